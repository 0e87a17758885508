package cn.com.prinofen.parse.xml.contacts;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The answer of the file server to "is this file there": the result code of the results tag
 * ("200" when it is) and the download address of its file tag.
 */
public class FileIsExist {

	private String resultcode;
	private String downloadurl;

	/**
	 * Reads &lt;results code="200"&gt;&lt;file url="..."/&gt;&lt;/results&gt;: the first attribute of
	 * results is the code, and the url attribute of file (else its last attribute) the address.
	 */
	public static FileIsExist parseFileIsExist(InputStream is)
			throws XmlPullParserException, IOException {
		FileIsExist result = new FileIsExist();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("results".equals(name) && parser.getAttributeCount() > 0) {
					result.resultcode = parser.getAttributeValue(0);
				} else if ("file".equals(name) && parser.getAttributeCount() > 0) {
					String url = parser.getAttributeValue(null, "url");
					result.downloadurl = url != null ? url
							: parser.getAttributeValue(parser.getAttributeCount() - 1);
				}
			}
			eventType = parser.next();
		}
		return result;
	}

	public String getResultcode() {
		return resultcode;
	}

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	@Override
	public String toString() {
		return "resultcode:" + resultcode + ", downloadurl:" + downloadurl;
	}
}
