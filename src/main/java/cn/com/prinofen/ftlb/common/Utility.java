package cn.com.prinofen.ftlb.common;

import cn.com.prinofen.ftlb.core.mcp.constants.Header;
import cn.com.prinofen.ftlb.core.mcp.constants.McpDict;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Cluster;
import cn.com.prinofen.ftlb.model.IMSession;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Static helpers of the core: MCP headers and frames, strings, URIs, numbers and checks of what
 * the user types.
 */
public class Utility {

	/**
	 * The China Mobile number ranges from the navigation config (mobile-no-dist), as pairs: index
	 * 2j holds a range start and 2j+1 its end, each a number prefix. Null until the config is read.
	 */
	public static long[] mobilePrefix = null;

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private static final Random RANDOM = new Random();

	/** Seconds an SSIC credential lasts when the credential itself names no lifetime */
	private static final long SSIC_LIFETIME = 3600;

	public static Integer getIntegerByValue(int value) {
		return Integer.valueOf(value);
	}

	// --------------------------------------------------------------- headers

	public static Object getHeader(Hashtable headers, int header) {
		return headers == null ? null : headers.get(getIntegerByValue(header));
	}

	private static String getStringHeader(Hashtable headers, int header) {
		Object value = getHeader(headers, header);
		return value == null ? null : value.toString();
	}

	/** The Integer kept under the header id, or -1. */
	private static int getIntHeader(Hashtable headers, int header) {
		Object value = getHeader(headers, header);
		return value instanceof Integer ? ((Integer) value).intValue() : -1;
	}

	public static long getCallID(Hashtable headers) {
		String value = getStringHeader(headers, Header.I);
		return value == null ? 0 : Long.parseLong(value.trim());
	}

	/** The number of the CSeq header; its method is kept apart under QMETHOD. */
	public static int getCSeq(Hashtable headers) {
		String value = getStringHeader(headers, Header.Q);
		if (value == null) {
			return 0;
		}
		value = value.trim();
		int space = value.indexOf(' ');
		return Integer.parseInt(space < 0 ? value : value.substring(0, space));
	}

	public static int getMethod(Hashtable headers) {
		return getIntHeader(headers, Header.QMETHOD);
	}

	public static int getEvent(Hashtable headers) {
		return getIntHeader(headers, Header.N);
	}

	public static String getFrom(Hashtable headers) {
		return getStringHeader(headers, Header.F);
	}

	public static String getTo(Hashtable headers) {
		return getStringHeader(headers, Header.T);
	}

	public static String getSource(Hashtable headers) {
		return getStringHeader(headers, Header.SO);
	}

	public static String getContentType(Hashtable headers) {
		return getStringHeader(headers, Header.C);
	}

	public static String getWWWAuthenticate(Hashtable headers) {
		return getStringHeader(headers, Header.W);
	}

	public static String getX_MESSAGE_ID(Hashtable headers) {
		return getStringHeader(headers, Header.XI);
	}

	/** The time the message was sent (the D header), or the current time if it has none. */
	public static String getTime(Hashtable headers) {
		String value = getStringHeader(headers, Header.D);
		return value == null ? getTimeinView() : value;
	}

	/** The X (expires) header, or 0. */
	public static long getExpires(Hashtable headers) {
		String value = getStringHeader(headers, Header.X);
		return value == null ? 0 : Long.parseLong(value.trim());
	}

	/** The values of the Supported (K) headers, or null when there are none. */
	public static Vector getSupported(Hashtable headers) {
		return (Vector) getHeader(headers, Header.K);
	}

	/** Reads the two-byte response state code, high byte first. */
	public static int getStateCode(ByteArrayInputStream bis) {
		return (bis.read() << 8) | bis.read();
	}

	/** The body of a frame: the bytes from bodyIndex to the end. */
	public static byte[] getMcpBody(byte[] data, int bodyIndex) {
		if (data == null || bodyIndex >= data.length) {
			return new byte[0];
		}
		byte[] body = new byte[data.length - bodyIndex];
		System.arraycopy(data, bodyIndex, body, 0, body.length);
		return body;
	}

	/** A readable form of a message, for the log. */
	public static String toString(Hashtable headers, int msgType, byte[] body, int method,
			int stateCode) {
		McpDict dict = McpDict.getInstance();
		StringBuffer sb = new StringBuffer();
		if ((SysConstants.MCP_RESPONSE_BIT & msgType) == SysConstants.MCP_RESPONSE_BIT) {
			sb.append("SIP-C/4.0 ").append(stateCode);
		} else {
			sb.append(dict.getMethod(method)).append(" SIP-C/4.0");
		}
		if (headers != null) {
			Enumeration keys = headers.keys();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				// QMETHOD is the method kept beside the CSeq, not a header of its own.
				if (key instanceof Integer && ((Integer) key).intValue() != Header.QMETHOD) {
					int header = ((Integer) key).intValue();
					Object value = headers.get(key);
					sb.append("\r\n").append(dict.getHeader(header)).append(": ");
					sb.append(header == Header.N && value instanceof Integer
							? dict.getEvent(((Integer) value).intValue()) : String.valueOf(value));
				}
			}
		}
		if (body != null && body.length > 0) {
			sb.append("\r\n\r\n").append(printMcpMessage(body));
		}
		return sb.toString();
	}

	/** The bytes as hex pairs separated by spaces, 16 to a line. */
	public static String printMcpMessage(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; data != null && i < data.length; i++) {
			sb.append(ByteToHex(data[i])).append(i % 16 == 15 ? "\r\n" : " ");
		}
		return sb.toString();
	}

	// --------------------------------------------------------------- strings and bytes

	public static String ByteToHex(byte b) {
		return new String(new char[] { HEX[(b >> 4) & 0x0F], HEX[b & 0x0F] });
	}

	public static String toHex(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; data != null && i < data.length; i++) {
			sb.append(ByteToHex(data[i]));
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

	public static byte[] join(byte[] a, byte[] b) {
		byte[] result = new byte[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	public static byte[] join(byte[] a, byte[] b, byte[] c) {
		byte[] result = new byte[a.length + b.length + c.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		System.arraycopy(c, 0, result, a.length + b.length, c.length);
		return result;
	}

	/** The four bytes of the value, high byte first. */
	public static byte[] intToByte(int value) {
		byte[] result = new byte[4];
		intToBytes(value, result, 0);
		return result;
	}

	/** Writes the four bytes of the value into buf from offset on, high byte first. */
	public static void intToBytes(int value, byte[] buf, int offset) {
		buf[offset] = (byte) (value >> 24);
		buf[offset + 1] = (byte) (value >> 16);
		buf[offset + 2] = (byte) (value >> 8);
		buf[offset + 3] = (byte) value;
	}

	public static byte[] UTF8GetBytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	public static String uTF8GetString(byte[] data) {
		return uTF8GetString(data, 0, data.length);
	}

	public static String uTF8GetString(byte[] data, int offset, int length) {
		try {
			return new String(data, offset, length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(data, offset, length);
		}
	}

	/** The UTF-8 string that starts at index and ends before the first end byte (or the data). */
	public static String readByteString(byte[] data, int index, byte end) {
		int stop = index;
		while (stop < data.length && data[stop] != end) {
			stop++;
		}
		return uTF8GetString(data, index, stop - index);
	}

	public static byte[] BASE64Decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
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
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < pattern.length()) {
			int close = pattern.indexOf('}', i);
			if (pattern.charAt(i) == '{' && close > i + 1) {
				try {
					int n = Integer.parseInt(pattern.substring(i + 1, close));
					if (n >= 0 && n < args.length) {
						sb.append(args[n] == null ? "" : args[n]);
						i = close + 1;
						continue;
					}
				} catch (NumberFormatException e) {
					// not a place holder: copied as it is
				}
			}
			sb.append(pattern.charAt(i++));
		}
		return sb.toString();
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

	/** Removes every occurrence of c. */
	public static String trimChar(String s, char c) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) != c) {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}

	/** Trims half-width and full-width (U+3000) spaces from both ends. */
	public static String quanjiaoSpaceTrim(String s) {
		if (s == null) {
			return null;
		}
		int begin = 0;
		int end = s.length();
		while (begin < end && (s.charAt(begin) <= ' ' || s.charAt(begin) == '\u3000')) {
			begin++;
		}
		while (end > begin && (s.charAt(end - 1) <= ' ' || s.charAt(end - 1) == '\u3000')) {
			end--;
		}
		return s.substring(begin, end);
	}

	/** Escapes a name for an XML attribute of an upload. */
	public static String changeToUploadName(String name) {
		if (name == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Undoes changeToUploadName on a downloaded name. */
	public static String changeToDownloadName(String name) {
		if (name == null) {
			return null;
		}
		String[][] entities = { { "&lt;", "<" }, { "&gt;", ">" }, { "&quot;", "\"" },
				{ "&apos;", "'" }, { "&amp;", "&" } };
		String result = name;
		for (int i = 0; i < entities.length; i++) {
			StringBuffer sb = new StringBuffer();
			int from = 0;
			int index;
			while ((index = result.indexOf(entities[i][0], from)) >= 0) {
				sb.append(result.substring(from, index)).append(entities[i][1]);
				from = index + entities[i][0].length();
			}
			result = sb.append(result.substring(from)).toString();
		}
		return result;
	}

	// --------------------------------------------------------------- URIs

	/** "sip:123@host;p=1" and "tel:123" give "123"; a bare id is returned unchanged. */
	public static String uriToSid(String uri) {
		return cn.com.prinofen.javacore.v11.common.Utility.uriToSid(uri);
	}

	/** "sip:PG123@host" gives "123". */
	public static String uriToGroupSid(String uri) {
		return cn.com.prinofen.javacore.v11.common.Utility.uriToGroupSid(uri);
	}

	/** "sip:123@host;p=1" gives "host"; a URI without a domain gives null. */
	public static String uriToDomain(String uri) {
		if (uri == null || uri.indexOf('@') < 0) {
			return null;
		}
		String domain = uri.substring(uri.indexOf('@') + 1);
		int index = domain.indexOf(';');
		return index >= 0 ? domain.substring(0, index) : domain;
	}

	// --------------------------------------------------------------- numbers and checks

	public static boolean isStartFor12520(String number) {
		String sid = uriToSid(number);
		return sid != null && sid.startsWith("12520");
	}

	public static boolean isStartFor86(String number) {
		String sid = uriToSid(number);
		return sid != null && (sid.startsWith("86") || sid.startsWith("+86"));
	}

	private static boolean isDigits(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** A phone number of 3 to 20 digits, with an optional leading "+". */
	public static boolean checkPhoneNumber(String number) {
		if (number == null) {
			return false;
		}
		String n = number.trim();
		if (n.startsWith("+")) {
			n = n.substring(1);
		}
		return n.length() >= 3 && n.length() <= 20 && isDigits(n);
	}

	/**
	 * "OK" for an 11-digit mobile number inside one of the ranges of mobilePrefix (any number
	 * starting with 1 while the ranges are unknown), else the message to show.
	 */
	public static String checkMobile(String mobile) {
		if (mobile == null || mobile.length() != 11 || !isDigits(mobile)) {
			return "请输入11位手机号码！";
		}
		if (mobilePrefix == null || mobilePrefix.length < 2) {
			return mobile.charAt(0) == '1' ? "OK" : "请输入正确的手机号码！";
		}
		for (int j = 0; j + 1 < mobilePrefix.length; j += 2) {
			int digits = String.valueOf(mobilePrefix[j]).length();
			if (digits <= 11) {
				long prefix = Long.parseLong(mobile.substring(0, digits));
				if (prefix >= mobilePrefix[j] && prefix <= mobilePrefix[j + 1]) {
					return "OK";
				}
			}
		}
		return "请输入中国移动手机号码！";
	}

	/** "OK" for a user number of 6 to 10 digits, else the message to show. */
	public static String checkSID(String sid) {
		if (sid == null || sid.trim().length() == 0) {
			return "请输入飞信号或手机号码！";
		}
		String s = sid.trim();
		return isDigits(s) && s.length() >= 6 && s.length() <= 10 ? "OK" : "请输入正确的飞信号！";
	}

	public static boolean isEmailValid(String mail) {
		if (mail == null) {
			return false;
		}
		String m = mail.trim();
		int at = m.indexOf('@');
		return at > 0 && at == m.lastIndexOf('@') && m.indexOf('.', at + 2) > 0
				&& !m.endsWith(".") && m.indexOf(' ') < 0;
	}

	/**
	 * Whether a voice clip may be sent in the session: the server must have named the clip size
	 * and encoding, and the session (when one is given) must accept voice clips.
	 */
	public static boolean canSendVoiceclip(IMSession session) {
		if (SysConstants.s_p_max_voice_clip_size == null
				|| SysConstants.s_p_max_voice_clip_size.trim().length() == 0
				|| SysConstants.s_p_voice_clip_encoding == null
				|| SysConstants.s_p_voice_clip_encoding.trim().length() == 0) {
			return false;
		}
		return session == null || session.getSupportVoiceClip();
	}

	// --------------------------------------------------------------- time and random values

	/** The current time as "yyyy-MM-dd HH:mm:ss", as the views show it. */
	public static String getTimeinView() {
		return getCalendar("-", " ", ":");
	}

	/** The current time as "yyyyMMddHHmmss". */
	public static String getCalendar() {
		return getCalendar("", "", "");
	}

	/**
	 * The current date and time: year, month and day joined by dateSeparator, then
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

	/** Ten random decimal digits. */
	public static String getRandomNumber() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 10; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	/** Eight random hex digits, to tell apart the requests of one address. */
	public static String getRandomForAddress() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 8; i++) {
			sb.append(HEX[RANDOM.nextInt(16)]);
		}
		return sb.toString();
	}

	// --------------------------------------------------------------- chat data types

	/**
	 * The name under which the chat records with one target are kept: "CHAT", the kind (0 a
	 * contact, 2 a cluster) and the target's sid.
	 */
	public static String getChatDataType(BaseDataElement target) {
		return SysConstants.TYPE_CHAT + (target instanceof Cluster ? 2 : 0) + "_"
				+ uriToSid(target.getId());
	}

	/** The kind that getChatDataType put in the name, or -1 if it is no chat record name. */
	public static int getChatType(String dataType) {
		if (dataType == null || !dataType.startsWith(SysConstants.TYPE_CHAT)) {
			return -1;
		}
		int index = SysConstants.TYPE_CHAT.length();
		int end = dataType.indexOf('_', index);
		if (end <= index) {
			return -1;
		}
		try {
			return Integer.parseInt(dataType.substring(index, end));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * The view that lists the elements of a data type, to which a loaded list is handed; -1 for
	 * a type that no list view shows.
	 */
	public static int getModlePluralTypeDes(int dataType) {
		switch (dataType) {
		case BaseDataElement.DATA_CONTACT:
		case BaseDataElement.DATA_GROUP:
			return SysConstants.VIEW_ID_CONTACT_LIST;
		case BaseDataElement.DATA_CONTACT_BLACK_LIST:
			return SysConstants.VIEW_ID_BLACK_LIST;
		case BaseDataElement.DATA_CLUSTER:
			return SysConstants.VIEW_ID_CLUSTER_LIST;
		case BaseDataElement.DATA_PERSONAL_INFO:
			return SysConstants.VIEW_ID_SETTING_PERSONAL_INFO;
		case BaseDataElement.DATA_AMS_APP:
			return SysConstants.VIEW_ID_AMS;
		case BaseDataElement.DATA_IMSESSION:
			return SysConstants.VIEW_ID_SESSIONS_LIST;
		case BaseDataElement.DATA_SMS_GROUP:
		case BaseDataElement.DATA_SMS_GROUP_LIST:
			return SysConstants.VIEW_ID_SMS_LIST;
		case BaseDataElement.DATA_CALL:
			return SysConstants.VIEW_ID_CALL_RECORD;
		default:
			return SysConstants.VIEW_ID_NONE;
		}
	}

	/** The sessions without the hidden ones; null when none is left. */
	public static BaseDataElement[] filteredSession(BaseDataElement[] sessions) {
		Vector shown = new Vector();
		for (int i = 0; sessions != null && i < sessions.length; i++) {
			if (!(sessions[i] instanceof IMSession) || !((IMSession) sessions[i]).getIsHide()) {
				shown.addElement(sessions[i]);
			}
		}
		if (shown.size() == 0) {
			return null;
		}
		BaseDataElement[] result = new BaseDataElement[shown.size()];
		shown.copyInto(result);
		return result;
	}
}
