package cn.com.prinofen.javacore.v11.common;

import cn.com.prinofen.javacore.v11.core.XmlNode;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Cluster;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Static helpers of the core: strings, URIs, headers, record streams and XML.
 */
public class Utility {
	/** Header ids of the MCP messages, as McpDict names them */
	private static final int HEADER_W = 31;

	/** Seconds an SSIC credential lasts when the credential itself names no lifetime */
	private static final long SSIC_LIFETIME = 3600;

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private static final Random RANDOM = new Random();

	public static Integer intToInteger(int value) {
		return Integer.valueOf(value);
	}

	public static Integer getIntegerByValue(int value) {
		return Integer.valueOf(value);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/** Joins the parts in order; null parts are left out. */
	public static String combinStrings(String[] parts) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; parts != null && i < parts.length; i++) {
			if (parts[i] != null) {
				sb.append(parts[i]);
			}
		}
		return sb.toString();
	}

	/** Puts args[i] in place of each "{i}" of the pattern. */
	public static String replaceString(String pattern, String[] args) {
		if (pattern == null || args == null) {
			return pattern;
		}
		String result = pattern;
		for (int i = 0; i < args.length; i++) {
			String key = "{" + i + "}";
			String value = args[i] == null ? "" : args[i];
			int index;
			int from = 0;
			while ((index = result.indexOf(key, from)) >= 0) {
				result = result.substring(0, index) + value + result.substring(index + key.length());
				from = index + value.length();
			}
		}
		return result;
	}

	/** Splits at each separator and keeps the empty pieces; null gives an empty array. */
	public static String[] split(String s, String separator) {
		if (s == null) {
			return new String[0];
		}
		Vector parts = new Vector();
		int from = 0;
		int index;
		while ((index = s.indexOf(separator, from)) >= 0) {
			parts.addElement(s.substring(from, index));
			from = index + separator.length();
		}
		parts.addElement(s.substring(from));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/** Like split, but leaves out the empty pieces. */
	public static String[] tokenize(String s, String separator) {
		String[] parts = split(s, separator);
		Vector tokens = new Vector();
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].length() > 0) {
				tokens.addElement(parts[i]);
			}
		}
		String[] result = new String[tokens.size()];
		tokens.copyInto(result);
		return result;
	}

	/** "sip:123@host;p=1" and "tel:123" give "123"; a bare id is returned unchanged. */
	public static String uriToSid(String uri) {
		if (uri == null) {
			return null;
		}
		String sid = uri;
		int index = sid.indexOf(':');
		if (index >= 0) {
			sid = sid.substring(index + 1);
		}
		index = sid.indexOf('@');
		if (index >= 0) {
			sid = sid.substring(0, index);
		}
		index = sid.indexOf(';');
		if (index >= 0) {
			sid = sid.substring(0, index);
		}
		return sid;
	}

	/** "sip:PG123@host" gives "123": the sid of the group URI without its "PG" prefix. */
	public static String uriToGroupSid(String uri) {
		String sid = uriToSid(uri);
		return sid != null && sid.startsWith("PG") ? sid.substring(2) : sid;
	}

	public static String URLEncode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static byte[] BASE64Decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}

	public static String bytesToHex(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; data != null && i < data.length; i++) {
			sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
		}
		return sb.toString();
	}

	/** Reads a string of hex digits, two to a byte. */
	public static byte[] toBinaryArray(String hex) {
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}

	public static byte[] join(byte[] a, byte[] b, byte[] c) {
		byte[] result = new byte[a.length + b.length + c.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		System.arraycopy(c, 0, result, a.length + b.length, c.length);
		return result;
	}

	/** The bytes from begin up to end, as hex pairs separated by spaces, 16 to a line. */
	public static String printMcpMessage(byte[] data, int begin, int end) {
		StringBuffer sb = new StringBuffer();
		for (int i = begin; data != null && i < end && i < data.length; i++) {
			sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
			sb.append((i - begin) % 16 == 15 ? "\r\n" : " ");
		}
		return sb.toString();
	}

	/** Ten random decimal digits. */
	public static String getRandomNumber() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 10; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	/**
	 * The current date and time as year, month and day joined by dateSeparator, then
	 * middleSeparator, then hour, minute and second joined by timeSeparator; two digits a field.
	 */
	public static String getCalendar(String dateSeparator, String middleSeparator,
			String timeSeparator) {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR) + dateSeparator + twoDigits(c.get(Calendar.MONTH) + 1)
				+ dateSeparator + twoDigits(c.get(Calendar.DAY_OF_MONTH)) + middleSeparator
				+ twoDigits(c.get(Calendar.HOUR_OF_DAY)) + timeSeparator
				+ twoDigits(c.get(Calendar.MINUTE)) + timeSeparator
				+ twoDigits(c.get(Calendar.SECOND));
	}

	private static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/**
	 * The name under which the chat records with one target are kept: "CHAT", the conversation
	 * kind (0 a contact, 2 a cluster) and the target's sid.
	 */
	public static String getChatDataType(int type, String uri) {
		return Constants.AMS_TYPE_CHAT + type + "_" + uriToSid(uri);
	}

	public static String getChatDataType(BaseDataElement element) {
		return getChatDataType(element instanceof Cluster ? 2 : 0, element.getId());
	}

	/**
	 * The Supported values a conversation announces: 1 an invitation to a chat, 2 a cluster chat.
	 */
	public static Vector getConversationSupports(int type) {
		Vector supports = new Vector();
		supports.addElement("SaveHistory");
		supports.addElement("text/plain");
		if (type == 1) {
			supports.addElement("TempGroup");
		}
		supports.addElement("text/html-fragment");
		return supports;
	}

	/** The WWW-Authenticate header (id 31) of a reply, or null. */
	public static String getWWWAuthenticate(Hashtable headers) {
		return (String) headers.get(intToInteger(HEADER_W));
	}

	/**
	 * The lifetime in seconds of an SSIC credential: the value after "expires=" when the
	 * credential carries one, else SSIC_LIFETIME.
	 */
	public static long getSSICExpireTime(String ssic) {
		if (ssic != null) {
			int index = ssic.indexOf("expires=");
			if (index >= 0) {
				int end = index + "expires=".length();
				int stop = end;
				while (stop < ssic.length() && Character.isDigit(ssic.charAt(stop))) {
					stop++;
				}
				if (stop > end) {
					return Long.parseLong(ssic.substring(end, stop));
				}
			}
		}
		return SSIC_LIFETIME;
	}

	/** Writes the size and then each key and value as strings. */
	public static void externalizeHashtable(RmsOutputStream out, Hashtable table)
			throws IOException {
		out.writeInt(table == null ? 0 : table.size());
		if (table != null) {
			Enumeration keys = table.keys();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				out.writeUTF(String.valueOf(key));
				out.writeUTF(String.valueOf(table.get(key)));
			}
		}
	}

	public static Hashtable internalizeHashtable(RmsInputStream in) throws IOException {
		int size = in.readInt();
		Hashtable table = new Hashtable();
		for (int i = 0; i < size; i++) {
			String key = in.readUTF();
			String value = in.readUTF();
			if (key != null && value != null) {
				table.put(key, value);
			}
		}
		return table;
	}

	/**
	 * Parses an XML document into an XmlNode tree whose root is the document element. A document
	 * that cannot be read throws IllegalArgumentException.
	 */
	public static XmlNode parseXml(String source) {
		final Stack stack = new Stack();
		final XmlNode[] root = new XmlNode[1];
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(
				new InputSource(new StringReader(source)), new DefaultHandler() {
					// External entities and the external DTD are read as empty text, so nothing is fetched.
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}

					@Override
					public void startElement(String uri, String localName, String qName,
							Attributes attributes) {
						XmlNode node = new XmlNode(qName);
						for (int i = 0; i < attributes.getLength(); i++) {
							node.addProperties(attributes.getQName(i), attributes.getValue(i));
						}
						if (stack.isEmpty()) {
							root[0] = node;
						} else {
							((XmlNode) stack.peek()).addChildNode(node);
						}
						stack.push(node);
					}

					@Override
					public void characters(char[] ch, int start, int length) {
						XmlNode node = (XmlNode) stack.peek();
						String text = node.getText() == null ? "" : node.getText();
						node.setText(text + new String(ch, start, length));
					}

					@Override
					public void endElement(String uri, String localName, String qName) {
						stack.pop();
					}
				});
		} catch (Exception e) {
			throw new IllegalArgumentException("not an XML document: " + e, e);
		}
		return root[0];
	}
}
