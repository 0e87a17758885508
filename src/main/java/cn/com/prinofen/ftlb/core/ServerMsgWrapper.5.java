package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.model.Action;
import cn.com.prinofen.ftlb.model.Properties;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * @abstract：与服务器交互的消息包解析
 */
public class ServerMsgWrapper {
    /**
     * Every request is sent through this module, and the ZWP builders read m_ssic from it and trim
     * it without a null check, so it must be set before they run.
     */
    private final CoreModule m_cm;

    /**
     * Builds a type-1 ZWP body and sends it as binary over the WAP channel. It needs "target",
     * "requestUrl" and "method". Optional header and parameter Vectors of ZwpNvPairElement come
     * from "object" and "object_Vector".
     */
    private void createRequest_ZWP(Action action) {
        String url = (String)action.getParameter("target");

        if (url != null && url.startsWith("http")) {
            // The callid is stored before the checks below, so an action that returns early still
            // carries a callid.
            action.addParameter("callid", new Long(System.currentTimeMillis()));

            String senderNumber = (String) action.getParameter("requestUrl");
            Object tempObj = action.getParameter("method");
            if ((tempObj == null) || (url == null) || (senderNumber == null)) {
            	return;
            }

            // The "method" parameter must be an Integer. Only its low byte reaches the stream,
            // through write().
            int requestMethod = ((Integer) tempObj).intValue();
            Vector zwpHeaders = null;
            Vector zwpParams = null;

            Object obj = null;
            obj = action.getParameter("object");
            if (obj != null) {
                zwpHeaders = (Vector) obj;
            }

            obj = action.getParameter("object_Vector");
            if (obj != null) {
                zwpParams = (Vector) obj;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream(baos);

            try {
                // The leading short marks the request kind: 1 here, 2 in createRequest_ZWPRES and
                // 3 in createRequest_WAP_TO_ZWP.
                daos.writeShort(1);

                // Both sums start at 1 to cover the count byte written before each element list,
                // so an empty list still counts one byte.
                int zwpHeaderNVElementLength = 1;
                int zwpRequestParamNVElementLength = 1;
                if (zwpHeaders != null && zwpHeaders.size() != 0) {
                    for (int i = 0; i < zwpHeaders.size(); i++) {
                        zwpHeaderNVElementLength += ((ZwpNvPairElement) zwpHeaders.elementAt(i)).getLenght();
                    }
                }
                if (zwpParams != null && zwpParams.size() != 0) {
                    for (int i = 0; i < zwpParams.size(); i++) {
                        zwpRequestParamNVElementLength += ((ZwpNvPairElement) zwpParams.elementAt(i)).getLenght();
                    }
                }

                // The fixed numbers cover the method byte, the two-byte writeUTF length prefixes
                // and the four-byte int below. Character counts stand in for byte counts, which
                // writeUTF only matches for ASCII text.
                int length = 3                  +
                             senderNumber.trim().length() + 2 +
                             m_cm.m_ssic.trim().length() + 4 +
                             zwpHeaderNVElementLength        +
                             zwpRequestParamNVElementLength;

                daos.writeInt(length);
                daos.write(requestMethod);
                daos.writeUTF(senderNumber.trim());
                daos.writeUTF(m_cm.m_ssic.trim());
                // This int always goes out as all ones (-1), and the length above counts it as 4
                // bytes.
                daos.writeInt(0xffffffff);

                daos.write(0);

                if (zwpHeaders == null || zwpHeaders.size() == 0) {
                    daos.write(0);
                }
                else {
                    // write() keeps only the low 8 bits, so a list of more than 255 elements is
                    // counted modulo 256 while every element is still written.
                    daos.write(zwpHeaders.size());
                    for (int i = 0; i < zwpHeaders.size(); i++) {
                        ((ZwpNvPairElement) zwpHeaders.elementAt(i)).writeOutputStream(daos);
                    }
                }

                if (zwpParams == null || zwpParams.size() == 0) {
                    daos.write(0);
                }
                else {
                    daos.write(zwpParams.size());
                    for (int i = 0; i < zwpParams.size(); i++) {
                        ((ZwpNvPairElement) zwpParams.elementAt(i)).writeOutputStream(daos);
                    }
                }
            }
            catch (IOException ex) {
                // If writeUTF rejects a string longer than 65535 encoded bytes, the exception is
                // only logged and whatever was buffered so far is still sent below.
                log(getClass(), ex);
            }

            Hashtable headers = new Hashtable();
            headers.put("Accept", "text/plain");
            headers.put("Accept-Charset", "utf-8");
            headers.put("Accept-Language", "zh-cn");
            // The request method string comes from "requestType" and is passed through unchanged.
            m_cm.sendHttpRequestForWap(url, headers, (String) action.getParameter("requestType"), baos.toByteArray(), action, true);
        }
    }

    /**
     * @abstract：封装HTTP请求WAP接入方式
     * @param：action Action
     */
    private void createRequest_WAPRES(Action action) {
        String url = (String)action.getParameter("target");
        if (url != null && url.startsWith("http")) {
            // This request goes out as a GET with an empty body and no extra headers.
            action.addParameter("callid", new Long(System.currentTimeMillis()));
            String body = "";
            if (url != null && url.length() > 0) {
                Hashtable headers = new Hashtable();
                m_cm.sendHttpRequest(url, headers, "GET", body, action, true);
            }
        }
    }

    /**
     * @abstract：封装HTTP请求WAP接入方式 zwp协议
     * @param：action Action
     */
    private void createRequest_ZWPRES(Action action) {
        // Builds a type-2 ZWP body carrying only "requestUrl" and the session ssic.
        String url = (String)action.getParameter("target");
        if (url != null && url.startsWith("http")) {
            action.addParameter("callid", new Long(System.currentTimeMillis()));

            // Unlike createRequest_ZWP, this value is neither checked for null nor trimmed, and
            // the length below counts it untrimmed to match.
            String senderNumber = (String) action.getParameter("requestUrl");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream(baos);
            try {
                daos.writeShort(2);

                // Each string contributes its character count plus 2 for its writeUTF length
                // prefix. For example, a 10-character ASCII requestUrl and a 20-character ssic
                // give 10 + 2 + 2 + 20 = 34.
                int length = senderNumber.length()  + 2 +
                             2             +
                             m_cm.m_ssic.trim().length();
                daos.writeInt(length);
                daos.writeUTF(senderNumber);
                daos.writeUTF(m_cm.m_ssic.trim());

            }
            catch (IOException ex) {
                log(getClass(), ex);
            }

            Hashtable headers = new Hashtable();
            headers.put("Accept", "text/plain");
            headers.put("Accept-Charset", "utf-8");
            headers.put("Accept-Language", "zh-cn");

            m_cm.sendHttpRequestForWap(url, headers, (String) action.getParameter("requestType"), baos.toByteArray(), action, true);
        }
    }

    private void createRequest_WAP(Action action) {
        // The callid is set even when the target is not an http URL and nothing is sent.
        action.addParameter("callid", new Long(System.currentTimeMillis()));
        String url = (String)action.getParameter("target");
        if (url != null && url.startsWith("http")) {
            Object obj = action.getParameter("object_Vector");
            try {
                // "object_Vector" must hold String[] pairs of name and value. A wrong type throws
                // ClassCastException, which the catch below logs, and no request is sent.
                Vector paramVector = (Vector) obj;
                String body = "";
                String type = "GET";
                // Without parameters the request is a GET with an empty body. Any parameter
                // switches it to a POST.
                if (paramVector == null || paramVector.size() == 0) {
                	type = "GET";
                	body = "";
                } else {
                	type = "POST";
                    for (int i = 0; i < paramVector.size(); i++) {
                        String tempString[] = (String[]) paramVector.elementAt(i);
                        if (i != 0) {
                            body += "&";
                        }
                        // Pairs are joined as name=value separated by "&", exactly as given, with
                        // no URL encoding.
                        body += tempString[0] + "=" + tempString[1];
                    }
                }

                if (url != null && url.length() > 0) {
                    Hashtable headers = new Hashtable();
                    headers.put("content-encoding", "utf-8");
                    headers.put("accept-encoding", "utf-8");
                    headers.put("Content-Type", "utf-8");
                    headers.put("Accept-Language", "zh-cn");
                    headers.put("Accept-CharSet", "utf-8");
                    headers.put("Accept", "*/*");
                    headers.put("x-wap-profile", "defaut-uaprof");
                    m_cm.sendHttpRequest(url, headers, type, body, action, true);
                }
            }
            catch (Exception e) {
                m_cm.log(getClass(), e);
            }
        }
    }

    /**
     * @abstract：封装HTTP请求WAP接入方式 zwp协议，请求把wmml源代码解析成自然文本
     *
     * @param：action Action
     */
    private void createRequest_WAP_TO_ZWP(Action action) {
        // The target here is the configured page-parse URL, not the action's "target". Nothing is
        // sent unless that URL starts with "http".
        if (SysConstants.s_c_c_zwp_wmlpageparse_url != null && SysConstants.s_c_c_zwp_wmlpageparse_url.startsWith("http")) {
            action.addParameter("callid", new Long(System.currentTimeMillis()));

            // "object" must be a non-null byte[] holding the page source.
            byte[] body = (byte[]) action.getParameter("object");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream(baos);
            try {
                daos.writeShort(3);

                // body.length stands for the length of the re-encoded string. writeUTF emits the
                // same bytes only for UTF-8 text without NUL or characters outside the BMP.
                int length = m_cm.m_ssic.trim().length() + 2 +
                             2             +
                             body.length;
                daos.writeInt(length);
                daos.writeUTF(m_cm.m_ssic.trim());
                // The bytes are decoded as UTF-8 and written back as a length-prefixed string, so
                // the page must fit in 65535 encoded bytes.
                daos.writeUTF(Utility.uTF8GetString(body));
            }
            catch (IOException ex) {
                log(getClass(), ex);
            }

            Hashtable headers = new Hashtable();
            headers.put("Accept", "text/plain");
            headers.put("Accept-Charset", "utf-8");
            headers.put("Accept-Language", "zh-cn");

            m_cm.sendHttpRequestForWap(SysConstants.s_c_c_zwp_wmlpageparse_url, headers, (String) action.getParameter("requestType"), baos.toByteArray(), action, true);
        }
    }

    /**
     * @abstract:分享内容搜索
     * @param callID long
     * @param cseqID int
     * @param sid String
     * @param action Action
     * @return byte[]
     */
    private byte[] SVC_SearchShareContent(long callID, int cseqID, String sid,Action action) {
        String targetUri = (String) action.getParameter("target");
        byte method = 13;
        Hashtable htHeader = new Hashtable();

        // Header keys are Integer codes, and each value is a String.
        htHeader.put(Utility.getIntegerByValue(26), sid);

        htHeader.put(Utility.getIntegerByValue(29), targetUri);

        htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));

        htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

        // The supported-header entry under key 28 is the only header that differs from the notify
        // builders.
        addSupportedHeader(htHeader, "ShareContent", 28);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Element opens and closes must nest like XML tags. Each close repeats the code of its
        // open, and attributes attach to the most recently opened element.
        mcpElementToByte(baos, 852162);

        mcpElementToByte(baos, 852163);

        mcpAttributeToByte(baos, 852096, "block");
        mcpAttributeToByte(baos, 852097, "1024");

        mcpElementEndToByte(baos, 852163);

        mcpElementEndToByte(baos, 852162);

        // A first argument of 0 marks a request. OPTIONS_RSP_UAS passes 1 together with a state
        // code.
        byte[] mcpMessage = createMcpMessage((byte) 0, method,
                      0, htHeader, baos.toByteArray());

        return mcpMessage;
    }

/**
 * OPT_VoiceClip_UAC
 * @param callID long
 * @param cseqID int
 * @param sid String
 * @param to_uri String
 * @return byte[]
 */
private byte[] OPT_VoiceClip_UAC(long callID, int cseqID, String sid,
                                 String to_uri) {

	byte method = 13;
	Hashtable htHeader = new Hashtable();

	htHeader.put(Utility.getIntegerByValue(26), sid);

	htHeader.put(Utility.getIntegerByValue(29), to_uri);

	addSupportedHeader(htHeader, "VoiceClip", 28);

	htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));

	htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

	ByteArrayOutputStream baos = new ByteArrayOutputStream();

	mcpElementToByte(baos, 852165);

	mcpElementToByte(baos, 852163);

	mcpAttributeToByte(baos, 852096, "block");
	mcpAttributeToByte(baos, 852097, "1024");

	// This codec attribute is the only difference from the inner element built in
	// SVC_SearchShareContent.
	mcpAttributeToByte(baos, 852101, "amr515");

	mcpElementEndToByte(baos, 852163);

	mcpElementEndToByte(baos, 852165);

	byte[] mcpMessage = createMcpMessage((byte) 0, method,
	                                     0, htHeader,
	                                     baos.toByteArray());
	return mcpMessage;
}
/**
 * SVC_notifiShareContent
 * @param callID long
 * @param cseqID int
 * @param sid String
 * @param action Action
 * @return byte[]
 */
private byte[] SVC_notifiShareContent(long callID, int cseqID, String sid,
                                      Action action) {

	Object isVoiceOb = (Object) action.getParameter("is voice");
	// "is voice" must be a Boolean and "fileSize" a Long. If either is missing, unboxing throws
	// NullPointerException out of this method, because nothing here catches it.
	boolean isVoice = (Boolean) isVoiceOb;

	String targetUri = (String) action.getParameter("target");

	String fileName = (String) action.getParameter("file name");
	long fileSize = (Long) action.getParameter("fileSize");
	String downLoadUrl = (String) action.getParameter("download url");

	byte method = 14;
	Hashtable htHeader = new Hashtable();

	htHeader.put(Utility.getIntegerByValue(26), sid);

	htHeader.put(Utility.getIntegerByValue(29), targetUri);

	htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));

	htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

	ByteArrayOutputStream baos = new ByteArrayOutputStream();

	mcpElementToByte(baos, 917698);

	// The only difference between voice and non-voice notifications is the value of attribute
	// 917632.
	if (isVoice) {
		mcpAttributeToByte(baos, 917632, "voice-clip");
	} else {
		mcpAttributeToByte(baos, 917632, "share-content");
	}

	mcpAttributeToByte(baos, 917633, "request");

	mcpElementToByte(baos, 917699);

	mcpAttributeToByte(baos, 917632, "block");

	mcpElementEndToByte(baos, 917699);

	mcpElementToByte(baos, 917700);

	mcpAttributeToByte(baos, 917635, fileName);

	mcpAttributeToByte(baos, 917636, String.valueOf(fileSize));

	mcpAttributeToByte(baos, 917637, downLoadUrl);

	mcpElementEndToByte(baos, 917700);

	mcpElementEndToByte(baos, 917698);

	byte[] mcpMessage = createMcpMessage((byte) 0, method,
	                                     0, htHeader,
	                                     baos.toByteArray());
	return mcpMessage;
}
/**
 * SVC_msgShareContent
 * @param callID long
 * @param cseqID int
 * @param sid String
 * @param action Action
 * @return byte[]
 */
private byte[] SVC_msgShareContent(long callID, int cseqID, String sid,
                                   Action action) {

	Object isVoiceOb = (Object) action.getParameter("is voice");
	// The same unboxing rule as in SVC_notifiShareContent applies. "is voice" is read here but
	// never affects the message.
	boolean isVoice = (Boolean) isVoiceOb;

	String targetUri = (String) action.getParameter("target");

	String fileName = (String) action.getParameter("file name");
	long fileSize = (Long) action.getParameter("fileSize");
	String downLoadUrl = (String) action.getParameter("download url");

	byte method = 6;
	Hashtable htHeader = new Hashtable();

	htHeader.put(Utility.getIntegerByValue(26), sid);

	htHeader.put(Utility.getIntegerByValue(29), targetUri);

	// This header alone carries an Integer value rather than a String.
	htHeader.put(Utility.getIntegerByValue(24),
	             Utility.getIntegerByValue(85));

	htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));

	htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

	ByteArrayOutputStream baos = new ByteArrayOutputStream();

	mcpElementToByte(baos, 415170);

	mcpAttributeToByte(baos, 415104, "share-content");

	mcpElementToByte(baos, 415171);

	mcpAttributeToByte(baos, 415105, fileName);

	mcpAttributeToByte(baos, 415106, String.valueOf(fileSize));

	mcpAttributeToByte(baos, 415107, downLoadUrl);

	mcpElementEndToByte(baos, 415171);

	mcpElementEndToByte(baos, 415170);

	byte[] mcpMessage = createMcpMessage((byte) 0, method,
	                                     0, htHeader,
	                                     baos.toByteArray());
	return mcpMessage;
}
/**
 * SVC_OK_SHARECONTENT
 * @param callID long
 * @param cseqID int
 * @param sid String
 * @param action Action
 * @return byte[]
 */
private byte[] SVC_OKSHARECONTENT(long callID, int cseqID, String sid,
                                  Action action) {

	String targetUri = (String) action.getParameter("target");

	// Only the download URL goes into the body. File name and size are not sent with the
	// acceptance.
	String downLoadUrl = (String) action.getParameter("download url");

	byte method = 14;
	Hashtable htHeader = new Hashtable();

	htHeader.put(Utility.getIntegerByValue(26), sid);

	htHeader.put(Utility.getIntegerByValue(29), targetUri);

	htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));

	htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

	ByteArrayOutputStream baos = new ByteArrayOutputStream();

	mcpElementToByte(baos, 917702);

	mcpAttributeToByte(baos, 917638, "accept");

	mcpElementToByte(baos, 917700);

	mcpAttributeToByte(baos, 917637, downLoadUrl);

	mcpElementEndToByte(baos, 917700);

	mcpElementEndToByte(baos, 917702);

	byte[] mcpMessage = createMcpMessage((byte) 0, method,
	                                     0, htHeader,
	                                     baos.toByteArray());
	return mcpMessage;
}
/**
 * OPTIONS_RSP_UAS
 * @param callID long
 * @param cseqID int
 * @param from_uri String
 * @param state int
 * @param sup Vector
 * @param voiceClip boolean
 * @return byte[]
 */
private byte[] OPTIONS_RSP_UAS(long callID, int cseqID, String from_uri,
                               int state, Vector sup,
                               boolean voiceClip) {

    byte method = 13;
    Hashtable htHeader = new Hashtable();

    // The key that carries the sid in the request builders carries the sender's URI in this
    // response.
    htHeader.put(Utility.getIntegerByValue(26), from_uri);

    htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));

    htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

    // Every element of sup must be a String. Each one is passed to addSupportedHeader under key
    // 28, and a null Vector adds none.
    if (sup != null) {
        for (Enumeration en = sup.elements(); en.hasMoreElements(); )  {
            addSupportedHeader(htHeader, (String) en.nextElement(), 28);
        }
    }

	byte[] bodys;
	// The voice body matches OPT_VoiceClip_UAC and the other body matches SVC_SearchShareContent,
	// so the response mirrors the kind of request that was offered.
	if (voiceClip) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 852165);

		mcpElementToByte(baos, 852163);

		mcpAttributeToByte(baos, 852096, "block");
		mcpAttributeToByte(baos, 852097, "1024");

		// 语音编码格式
		mcpAttributeToByte(baos, 852101, "amr515");

		mcpElementEndToByte(baos, 852163);

		mcpElementEndToByte(baos, 852165);

		bodys = baos.toByteArray();
	} else {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpElementToByte(baos, 852162);

		mcpElementToByte(baos, 852163);

		mcpAttributeToByte(baos, 852096, "block");
		mcpAttributeToByte(baos, 852097, "1024");

		mcpElementEndToByte(baos, 852163);

		mcpElementEndToByte(baos, 852162);

		bodys = baos.toByteArray();

	}

    // The response flag 1 and the caller's state replace the 0, 0 used by the request builders.
    byte[] mcpMessage = createMcpMessage((byte) 1, method,
                                         state, htHeader, bodys);
    return mcpMessage;
}
/**
 * REG_1
 * @param action Action
 * @param callID long
 * @param cseqID int
 * @param sid String
 * @param terminalType String
 * @param clientVersion String
 * @return byte[]
 */
private byte[] REG_1(Action action, long callID, int cseqID, String sid,
                     String terminalType, String clientVersion) {

    byte method = 9;

    byte[] mcpMessage = null;
	try {
		String randomNum = Utility.getRandomNumber();
		// The random number is stored on the action under "cnonce", so the value sent in header 38
		// can be read back from the action later.
		action.addParameter("cnonce", randomNum);

		Hashtable htHeader = new Hashtable();

		htHeader.put(Utility.getIntegerByValue(26), sid);

		htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));

		htHeader.put(Utility.getIntegerByValue(38), randomNum);

		// The value has the form type="<terminalType>",version="<clientVersion>". Quotes inside
		// either argument are not escaped.
		htHeader.put(Utility.getIntegerByValue(39),
		             new StringBuffer().append("type=\"").append(
		                         terminalType).
		             append("\",version=\"").append(clientVersion).append(
		                         "\"").toString());

		htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

		htHeader.put(Utility.getIntegerByValue(21), "0");

		// The first registration step always sends an empty body.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		mcpMessage = createMcpMessage((byte) 0, method,
		                              0, htHeader,
		                              baos.toByteArray());
	} catch (Exception ex) {
		m_cm.log(getClass(), ex.toString());
		return null;
	}
    return mcpMessage;
}
/**
 * REG_2
 * @param callID long
 * @param cseqID int
 * @param sid String
 * @param ssic String
 * @param algorithm String
 * @param response String
 * @param Config_Version String
 * @param Client_Version String
 * @return byte[]
 */
private byte[] REG_2(long callID, int cseqID, String sid, String ssic,
                     String algorithm, String response, String Config_Version,
                     String Client_Version) {

    try {
	    byte method = 9;
	    Hashtable htHeader = new Hashtable();

	    htHeader.put(Utility.getIntegerByValue(26), sid);

	    // CMWAP access authenticates with the ssic alone. Every other access mode sends the Digest
	    // form with the algorithm and response.
	    if (LogicSet.getLogicSet().getProperties().getInt(Properties.LOGIN_NET_ACCESS) ==
	        SysConstants.LOGIN_NET_ACCESS_CMWAP) {
	        htHeader.put(Utility.getIntegerByValue(16),
	                     new StringBuffer().append("CMWAP ssic=\"").append(
	                                 ssic).
	                     append("\"").toString());
	    } else {
	        htHeader.put(Utility.getIntegerByValue(16),
	                     new StringBuffer().append("Digest ssic=\"").append(
	                                 ssic).append("\",").
	                     append("algorithm=\"").append(algorithm).append(
	                                 "\", response=\"").append(response).append("\"").
	                     toString());
	    }

	    htHeader.put(Utility.getIntegerByValue(20), String.valueOf(callID));

	    htHeader.put(Utility.getIntegerByValue(19), String.valueOf(cseqID));

	    ByteArrayOutputStream baos = new ByteArrayOutputStream();

	    // Element 590016 wraps the whole body and is closed last. The nested groups below must
	    // keep their open and close order.
	    mcpElementToByte(baos, 590016);

	    mcpElementToByte(baos, 590018);

	    mcpAttributeToByte(baos, 589954, Client_Version);
	    mcpAttributeToByte(baos, 589953, Config_Version);
	    mcpAttributeToByte(baos, 589952, SysConstants.TERMINALTYPE);

	    mcpElementEndToByte(baos, 590018);

	    mcpElementToByte(baos, 590019);

	    mcpAttributeToByte(baos, 589955,
	                       "simple-im;im-session;temp-group;personal-group");

	    mcpElementEndToByte(baos, 590019);

	    mcpElementToByte(baos, 590020);

	    mcpAttributeToByte(baos, 589955,
	                       "contact;permission;system-message;personal-group");

	    mcpElementEndToByte(baos, 590020);

	    mcpElementToByte(baos, 590021);

	    mcpAttributeToByte(baos, 589955, SysConstants.OEM_TAG);
        mcpElementEndToByte(baos, 590021);

        // Element 590022 wraps the four subscription elements 590023 to 590026, and each of those
        // carries the same two attributes.
        mcpElementToByte(baos, 590022);

	    mcpElementToByte(baos, 590023);

	    mcpAttributeToByte(baos, 589956, "all");
	    mcpAttributeToByte(baos, 589953, "0");

	    mcpElementEndToByte(baos, 590023);
	    mcpElementToByte(baos, 590024);

	    mcpAttributeToByte(baos, 589956, "all");
	    mcpAttributeToByte(baos, 589953, "0");

	    mcpElementEndToByte(baos, 590024);

	    mcpElementToByte(baos, 590025);

	    mcpAttributeToByte(baos, 589956, "all");
	    mcpAttributeToByte(baos, 589953, "0");

	    mcpElementEndToByte(baos, 590025);

	    mcpElementToByte(baos, 590026);

	    mcpAttributeToByte(baos, 589956, "all");
	    mcpAttributeToByte(baos, 589953, "0");

	    mcpElementEndToByte(baos, 590026);

	    mcpElementEndToByte(baos, 590022);

	    mcpElementToByte(baos, 590027);

	    // The stored contact list version is sent here, and element 590027 also wraps 590028 to
	    // 590032.
	    mcpAttributeToByte(baos, 589953,
	                       LogicSet.getLogicSet().getProperties().getString(Properties.CONTACT_LIST_VERSION));

	    mcpElementToByte(baos, 590028);
	    mcpElementEndToByte(baos, 590028);

	    mcpElementToByte(baos, 590029);
	    mcpAttributeToByte(baos, 589956, "all");
	    mcpElementEndToByte(baos, 590029);

	    mcpElementToByte(baos, 590030);
	    mcpAttributeToByte(baos, 589956, "all");
	    mcpElementEndToByte(baos, 590030);

	    mcpElementToByte(baos, 590031);
	    mcpElementEndToByte(baos, 590031);

	    mcpElementToByte(baos, 590032);
	    mcpElementEndToByte(baos, 590032);

	    mcpElementEndToByte(baos, 590027);

	    mcpElementToByte(baos, 590033);

	    mcpAttributeToByte(baos, 589953,
	                       LogicSet.getLogicSet().getProperties().getString(Properties.CLUSTER_LIST_VERSION));

	    mcpElementEndToByte(baos, 590033);

	    mcpElementToByte(baos, 590034);

	    mcpElementToByte(baos, 590035);

	    // This attribute is written with an empty value rather than left out.
	    mcpAttributeToByte(baos, 589957, "");
	    mcpAttributeToByte(baos, 589955, "400");

	    mcpElementEndToByte(baos, 590035);

	    mcpElementEndToByte(baos, 590034);

	    mcpElementToByte(baos, 590039);

	    mcpAttributeToByte(baos, 589955, "personal;contacts");

	    mcpElementEndToByte(baos, 590039);

	    mcpElementEndToByte(baos, 590016);

	    byte[] mcpMessage = createMcpMessage((byte) 0, method,
	                                         0,
	                                         htHeader,
	                                         baos.toByteArray());
	    return mcpMessage;
	} catch (Exception e) {
	    m_cm.handleReConnectionFaild("登录失败。", true);
	    SysVariable.nextLoginState = 217;
	    m_cm.notifyUpperPlatform(null, 50, 217, "登录失败");
	    m_cm.log(getClass(), e.toString());
	    return null;
	}
}
}
