package cn.com.prinofen.fxpay.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

/**
 * Builds the XML of the requests to the payment server from maps, and reads its answers.
 */
public class XmlUtil {

	public static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	private XmlUtil() {
	}

	/**
	 * The XML document of map: the head, then one node per entry (see assembleNode).
	 */
	public static String assembleXmlBody(Map<String, ?> map) {
		StringBuilder sb = new StringBuilder(XML_HEAD);
		appendChildren(sb, map);
		return sb.toString();
	}

	/**
	 * The node &lt;name&gt;...&lt;/name&gt; that holds one child node per entry of map, in the map's
	 * order. A value that is a Map becomes a nested node, any other value its escaped text, null an
	 * empty node.
	 */
	public static String assembleNode(String name, Map<String, ?> map) {
		StringBuilder sb = new StringBuilder();
		appendNode(sb, name, map);
		return sb.toString();
	}

	private static void appendNode(StringBuilder sb, String name, Object value) {
		sb.append('<').append(name).append('>');
		if (value instanceof Map) {
			appendChildren(sb, (Map<?, ?>) value);
		} else if (value != null) {
			escape(sb, value.toString());
		}
		sb.append("</").append(name).append('>');
	}

	private static void appendChildren(StringBuilder sb, Map<?, ?> map) {
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			appendNode(sb, String.valueOf(entry.getKey()), entry.getValue());
		}
	}

	private static void escape(StringBuilder sb, String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
	}

	/**
	 * The text of the first element named nodeName in xml (trimmed), or null when there is none.
	 */
	public static String getNodeContentFromXml(String xml, String nodeName)
			throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && nodeName.equals(parser.getName())) {
				StringBuilder text = new StringBuilder();
				int depth = parser.getDepth();
				while (!((event = parser.next()) == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
					if (event == XmlPullParser.TEXT) {
						text.append(parser.getText());
					} else if (event == XmlPullParser.END_DOCUMENT) {
						break;
					}
				}
				return text.toString().trim();
			}
		}
		return null;
	}
}
