package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.interfaces.ConnectionThread;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.IMSession;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every builder here fills a header table keyed by small Integer values: key 26 holds sid, and
 * keys 20 and 19 hold callID and cseqID as decimal strings. It then hands an optional body to
 * createMcpMessage with the same leading byte 0x00.
 */
public class ServerMsgWrapper {

	/**
	 * This field is used to send the HTTP request built in createRequest_RegIIC.
	 */
	private final CoreModule m_cm;

	/**
	 * This builder differs from the other 0x0b builders only by the value under header key 24 and
	 * by its element codes.
	 */
	private byte[] SVC_GetContactPermission(long callID, int cseqID, String sid,
			String uri) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(80));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Elements are closed in the reverse of the order they were opened. Reordering the End
		// calls breaks the nesting.
		mcpElementToByte(baos, 741568);
		mcpElementToByte(baos, 741570);

		mcpAttributeToByte(baos, 741504, "0");
		mcpAttributeToByte(baos, 741505, "all");
		// uri值是一个元素
		mcpElementToByte(baos, 741571);
		mcpAttributeToByte(baos, 741506, uri);
		mcpElementEndToByte(baos, 741571);

		mcpElementEndToByte(baos, 741570);
		mcpElementEndToByte(baos, 741568);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	private byte[] SVC_DeleteBuddy(long callID, int cseqID, String sid,
			String uri_Value) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(64));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 737472);
		mcpElementToByte(baos, 737474);
		mcpElementToByte(baos, 737475);
		mcpElementToByte(baos, 737476);

		mcpAttributeToByte(baos, 737408, uri_Value);

		mcpElementEndToByte(baos, 737476);
		mcpElementEndToByte(baos, 737475);
		mcpElementEndToByte(baos, 737474);
		mcpElementEndToByte(baos, 737472);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	private byte[] SVC_DeleteMobileBuddy(long callID, int cseqID, String sid,
			String mobile_Uri) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(66));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 737984);
		mcpElementToByte(baos, 737986);
		mcpElementToByte(baos, 737987);
		mcpElementToByte(baos, 737988);

		mcpAttributeToByte(baos, 737920, mobile_Uri);

		mcpElementEndToByte(baos, 737988);
		mcpElementEndToByte(baos, 737987);
		mcpElementEndToByte(baos, 737986);
		mcpElementEndToByte(baos, 737984);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	private byte[] SVC_InviteMobileUser(long callID, int cseqID, String sid,
			String mobile_uri, String desc) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(73));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 739776);
		mcpElementToByte(baos, 739778);
		mcpElementToByte(baos, 739779);

		mcpAttributeToByte(baos, 739712, mobile_uri);
		mcpAttributeToByte(baos, 739713, desc);

		mcpElementEndToByte(baos, 739779);
		mcpElementEndToByte(baos, 739778);
		mcpElementEndToByte(baos, 739776);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	private byte[] CANCEL_IVR_UAC(long callID, int cseqID, String sid,
			String to_uri) {
		// The stream is never written, so this message carries a zero-length body. The same holds
		// for BYE_IM_UAC and ACK_IVR_UAC.
		byte method = 0x04;
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(29), to_uri);
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	private byte[] BYE_IM_UAC(long callID, int cseqID, String sid, String to_uri) {
		byte method = 0x02;
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(29), to_uri);
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	private byte[] SVC_DeleteChatFriend(long callID, int cseqID, String sid,
			String uri_Value) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(65));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 737728);
		mcpElementToByte(baos, 737730);
		mcpElementToByte(baos, 737731);
		mcpElementToByte(baos, 737732);

		mcpAttributeToByte(baos, 737664, uri_Value);

		mcpElementEndToByte(baos, 737732);
		mcpElementEndToByte(baos, 737731);
		mcpElementEndToByte(baos, 737730);
		mcpElementEndToByte(baos, 737728);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	private byte[] SVC_AddBuddy(long callID, int cseqID, String sid,
			String uri_Value, String buddy_lists, String localName,
			String desc, boolean addByMobile) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(63));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 737216);
		mcpElementToByte(baos, 737218);
		mcpElementToByte(baos, 737219);
		mcpElementToByte(baos, 737220);

		mcpAttributeToByte(baos, 737152, uri_Value);
		if (localName != null) {
			mcpAttributeToByte(baos, 737153, localName);
		}

		// An empty buddy_lists is left out entirely. A non-null localName or desc is written even
		// when it is empty.
		if (buddy_lists != null && buddy_lists.length() > 0) {
			mcpAttributeToByte(baos, 737154, String
					.valueOf(buddy_lists));
		}
		if (desc != null) {
			mcpAttributeToByte(baos, 737156, desc);
		}
		// When addByMobile is true, three more attributes are written, each with the literal value
		// "1". When it is false, none of them appear.
		if (addByMobile) {
			mcpAttributeToByte(baos, 737157, "1");
			mcpAttributeToByte(baos, 737158, "1");
			mcpAttributeToByte(baos, 737159, "1");
		}

		mcpElementEndToByte(baos, 737220);
		mcpElementEndToByte(baos, 737219);
		mcpElementEndToByte(baos, 737218);
		mcpElementEndToByte(baos, 737216);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	private byte[] SVC_CreateBuddyList(long callID, int cseqID, String sid,
			String name_value) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(70));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 739008);
		mcpElementToByte(baos, 739010);
		mcpElementToByte(baos, 739011);
		mcpElementToByte(baos, 739012);

		mcpAttributeToByte(baos, 738944, name_value);

		mcpElementEndToByte(baos, 739012);
		mcpElementEndToByte(baos, 739011);
		mcpElementEndToByte(baos, 739010);
		mcpElementEndToByte(baos, 739008);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	private byte[] SVC_SetBuddyListInfo(long callID, int cseqID, String sid,
			int buddy_list_id, String name) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(72));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 739520);
		mcpElementToByte(baos, 739522);
		mcpElementToByte(baos, 739523);
		mcpElementToByte(baos, 739524);

		// The id is written as its decimal string, so 7 becomes "7" and -1 becomes "-1".
		mcpAttributeToByte(baos, 739456, String
				.valueOf(buddy_list_id));
		mcpAttributeToByte(baos, 739457, name);

		mcpElementEndToByte(baos, 739524);
		mcpElementEndToByte(baos, 739523);
		mcpElementEndToByte(baos, 739522);
		mcpElementEndToByte(baos, 739520);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	private byte[] SVC_DeleteBuddyList(long callID, int cseqID, String sid,
			int buddy_list_id) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(71));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 739264);
		mcpElementToByte(baos, 739266);
		mcpElementToByte(baos, 739267);
		mcpElementToByte(baos, 739268);

		mcpAttributeToByte(baos, 739200, String
				.valueOf(buddy_list_id));

		mcpElementEndToByte(baos, 739268);
		mcpElementEndToByte(baos, 739267);
		mcpElementEndToByte(baos, 739266);
		mcpElementEndToByte(baos, 739264);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	private byte[] SVC_SetBuddyLists(long callID, int cseqID, String sid,
			String contSMACT_uri, String buddy_lists) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(24),
				Utility.getIntegerByValue(69));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 738752);
		mcpElementToByte(baos, 738754);

		// Only a "sip:" or "tel:" prefix opens an inner element. Any other prefix leaves the body
		// with just the two outer elements and no uri or buddy_lists attribute. A null
		// contSMACT_uri throws NullPointerException here.
		if (contSMACT_uri.startsWith("sip:")) {
			mcpElementToByte(baos, 738755);

			mcpElementToByte(baos, 738756);

			mcpAttributeToByte(baos, 738688,
					contSMACT_uri);
			mcpAttributeToByte(baos, 738689, buddy_lists);

			mcpElementEndToByte(baos, 738756);
			mcpElementEndToByte(baos, 738755);
		} else if (contSMACT_uri.startsWith("tel:")) {
			mcpElementToByte(baos, 738757);

			mcpElementToByte(baos, 738758);

			mcpAttributeToByte(baos, 738688,
					contSMACT_uri);
			mcpAttributeToByte(baos, 738689, buddy_lists);

			mcpElementEndToByte(baos, 738758);
			mcpElementEndToByte(baos, 738757);
		}

		mcpElementEndToByte(baos, 738754);
		mcpElementEndToByte(baos, 738752);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	private byte[] SVC_CreateTemporaryGroup(long callID, int cseqID,
			String sid, Vector participant_uris) {
		byte method = 0x0b;
		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);
		// The value is an Integer built directly rather than through Utility.getIntegerByValue.
		// The Hashtable stores it as a value, so which Integer instance is used does not affect
		// lookups by key.
		htHeader.put(Utility.getIntegerByValue(24),
				new Integer(88));
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 743616);
		mcpElementToByte(baos, 743618);

		// Each participant gets its own 743619 element holding a single 743552 attribute. An empty
		// Vector yields only the two outer elements.
		for (Enumeration en = participant_uris.elements(); en
				.hasMoreElements();) {
			mcpElementToByte(baos, 743619);
			mcpAttributeToByte(baos, 743552,
					(String) en.nextElement());
			mcpElementEndToByte(baos, 743619);
		}

		mcpElementEndToByte(baos, 743618);
		mcpElementEndToByte(baos, 743616);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());
		System.out.println("--------------------" + mcpMessage);
		return mcpMessage;
	}

	/**
	 * Key 29 carries to_uri here. Building the message also updates ivrSession's attendee rows as
	 * a side effect.
	 */
	private byte[] INVITE_IVR_UAC(long callID, int cseqID, String sid,
			String domain, String to_uri, Vector users, IMSession ivrSession) {
		byte method = 0x05;
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(29), to_uri);
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		StringBuffer sb = new StringBuffer();
		// The body is built as text lines ended by CRLF. The last "m=" line has no line ending.
		// With sid "123" and domain "d" it reads "m=ivr 0 sip 123@d".
		sb.append("v=0\r\n");
		sb.append("o=- 0 0 IN IP4 ");
		sb.append(ConnectionThread.local_ip);
		sb.append("\r\n");
		sb.append("s=VoiceChat\r\n");
		sb.append("c=IN IP4 ");
		sb.append(ConnectionThread.local_ip);
		sb.append("\r\n");
		sb.append("t=0 0\r\n");
		// Each entry of users becomes its own "a=" line, in the Vector's order. An empty Vector
		// adds no "a=" lines. Every element must be a String, or the cast throws
		// ClassCastException.
		for (Enumeration en = users.elements(); en.hasMoreElements();) {
			sb.append("a=");
			sb.append((String) en.nextElement());
			sb.append("\r\n");
		}
		sb.append("m=ivr 0 sip ");
		sb.append(sid);
		sb.append("@");
		sb.append(domain);

		String bodytext = new String(sb);
		mcpTextToByte(baos, bodytext);

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());
		// 设置邀请者的callId,CSeqId.
		for (int i = 1; i < ivrSession.m_IVRAttenderInfo.length; i++) {
			if (to_uri.equals(ivrSession.m_IVRAttenderInfo[i][0])) {
				ivrSession.m_IVRAttenderInfo[i][1] = new Long(callID);
				ivrSession.m_IVRAttenderInfo[i][2] = String.valueOf(0);
			}
		}
		return mcpMessage;

	}

	private byte[] ACK_IVR_UAC(long callID, int cseqID, String sid, String to_uri) {
		byte method = 0x01;
		Hashtable htHeader = new Hashtable();
		htHeader.put(Utility.getIntegerByValue(26), sid);
		htHeader.put(Utility.getIntegerByValue(29), to_uri);
		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));
		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] mcpMessage = createMcpMessage((byte) 0x00, method, 0, htHeader,
				baos.toByteArray());

		return mcpMessage;
	}

	private void createRequest_RegIIC(Action action) {
		// The callid is the current time in milliseconds, so two requests made in the same
		// millisecond share a value.
		action.addParameter("callid", new Long(System.currentTimeMillis()));
		StringBuffer bodyText = new StringBuffer();
		// MobileNo, Password and ValidateCode are sent with empty values. Only RequestSource and
		// the fixed trailing fields carry content.
		bodyText.append("MobileNo=");
		bodyText.append("&Password=");
		bodyText.append("&ValidateCode=");
		bodyText.append("&RequestSource=");
		bodyText.append(SysConstants.REQUEST_SOURCE);
		bodyText
				.append("&ExternalOrderFlag=01000000000000000000000000000000&SendSuccessNotifySms=false&OemTag=");

		Hashtable headers = new Hashtable();
		// The body is joined with '&' in form style, so this Content-Type has to stay in step with
		// how bodyText is built.
		headers.put("Content-Type",
				"application/x-www-form-urlencoded;charset=utf-8");

		m_cm.sendHttpRequest(SysConstants.s_s_sub_svr_url, headers, "POST",
				bodyText.toString(), action, true);
	}
}
