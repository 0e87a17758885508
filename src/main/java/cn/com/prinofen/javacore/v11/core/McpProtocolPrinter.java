/*
 * Writes one binary MCP message to the log in readable form. It logs the raw bytes with their
 * length, then a first line built from the message type, method and state code. Next it logs one
 * line per header, read from a Hashtable keyed by Integer header ids, and then the body. The body
 * is decoded by read, a cursor over the bytes from m_bodyIndex to m_end. Each byte's flag bits
 * mark it as element, end element, attribute or zero-terminated text, and the names come from
 * McpDict. printBody rebuilds tag-style text from these tokens, so read's shared fields (offset,
 * node type, name, value) must only be advanced from there.
 */
package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.common.Utility;
import cn.com.prinofen.javacore.v11.mcp.Consts;
import cn.com.prinofen.javacore.v11.mcp.Header;
import cn.com.prinofen.javacore.v11.mcp.McpDict;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class McpProtocolPrinter {
	private final static byte NONE = (byte) 0;
	private final static byte ELEMENT = (byte) 1;
	private final static byte END_ELEMENT = (byte) 2;
	private final static byte ATTRIBUTE = (byte) 3;
	private final static byte TEXT = (byte) 4;

	private final CoreModule m_coreModule;

	private int m_offset = 0;

	private int m_end;

	private int m_depth = 0;

	private int m_name = 0;

	private String m_value = "";

	private byte m_nodeType = 0;

	private byte m_pre_nodeType = 0;
	/*
	 * 消息头索引
	 */
	private int m_mcpIndex;
	/*
	 * 消息体索引
	 */
	private int m_bodyIndex;
	/*
	 * 消息头
	 */
	private final Hashtable m_headers;
	/*
	 * 消息询问的类型
	 */
	private final int m_msgType;
	/*
	 * MCP消息
	 */
	private final byte[] m_mcp;
	/*
	 * 询问方法
	 */
	private final int m_method;
	/*
	 * 返回码
	 */
	private final int m_stateCode;
	/*
	 * 事件
	 */
	private int m_event;

	/**
	 * Every offset refers to mcp: mcpIndex starts the whole message, bodyIndex starts the body,
	 * and end is the exclusive limit for both logging and body reading.
	 */
	protected McpProtocolPrinter(CoreModule cm, Hashtable headers, int msgType,
			int method, int event, int stateCode, byte[] mcp, int mcpIndex,
			int bodyIndex, int end) {
		if (cm == null) {
			throw new IllegalArgumentException(
					"CoreModule instance can not be null!");
		}
		m_coreModule = cm;
		m_end = end;
		m_bodyIndex = bodyIndex;
		m_method = method;
		m_headers = headers;
		m_mcpIndex = mcpIndex;
		m_msgType = msgType;
		m_stateCode = stateCode;
		m_event = event;
		m_mcp = mcp;

		// The body cursor starts at bodyIndex, so read skips the header bytes.
		m_offset = m_bodyIndex;

	}

	/**
	 * Called by read once the cursor reaches m_end; it sets m_offset to 0, not back to
	 * m_bodyIndex.
	 */
	private void clean() {
		m_offset = 0;
		m_depth = 0;
		m_name = 0;
		m_value = "";
		m_nodeType = 0;
	}

	/**
	 * A message without the response bit shows the user domain, with "(byte style)" added for
	 * methods outside the listed set; a response shows a status line such as "SIP-C/2.0 200" for
	 * stateCode 200.
	 */
	private String getFirstLine(final int msgType, final int method,
			final int stateCode) {
		String temp = null;
		if (((Consts.MCP_RESPONSE_BIT) & msgType) != (Consts.MCP_RESPONSE_BIT)) {
			if ((method == 3) || (method == 4)
					|| (method == 14)
					|| (method == 13)
					|| (method == 5)
					|| (method == 6)
					|| (method == 2)
					|| (method == 1)) {
				temp = m_coreModule.getUserProperties().getUserDomain();
			} else {
				temp = new StringBuffer().append(
						m_coreModule.getUserProperties().getUserDomain()).append("(byte style)").toString();
			}
		} else {
			temp = new StringBuffer().append("SIP-C/2.0 ").append(stateCode).toString();
		}
		return temp;
	}

	private int getNodeType() {
		return m_nodeType;
	}

	private int getPreNodeType() {
		return this.m_pre_nodeType;
	}

	private String getValue() {
		return m_value;
	}

	private void log(Class c, Exception e) {
		Logger.addLog(c, e);
	}

	private void log(Class c, String s) {
		Logger.addLog(c, s);
	}

	/**
	 * <p>
	 * Discription:[从传入的消息头中解析出某一对象]
	 * </p>
	 * 
	 * @param headers
	 * @param headerKey
	 */
	private int parseIntHeader(Hashtable headers, int headerKey) {
		// Expects a String value; a missing key, a non-String value or a non-numeric string is
		// logged and gives 0.
		int temp;
		try {
			temp = Integer.parseInt((String) headers.get(Utility
					.intToInteger(headerKey)));
		} catch (Exception ex) {
			log(getClass(), ex);
			temp = 0;
		}
		return temp;
	}

	/**
	 * <p>
	 * Discription:[从传入的消息头中解析出某一对象]
	 * </p>
	 * 
	 * @param headers
	 * @param headerKey
	 */
	private int parseIntegerHeader(Hashtable headers, int headerKey) {
		// Expects an Integer value rather than a String; a missing key or another type is logged
		// and gives 0.
		int temp;
		try {
			temp = ((Integer) headers.get(Utility
					.intToInteger(headerKey))).intValue();
		} catch (Exception ex) {
			log(getClass(), ex);
			temp = 0;
		}
		return temp;
	}

	/**
	 * <p>
	 * Discription:[从传入的消息头中解析出某一对象]
	 * </p>
	 * 
	 * @param headers
	 * @param headerKey
	 */
	private long parseLongHeader(Hashtable headers, int headerKey) {
		long temp;
		try {
			temp = Long.parseLong((String) headers.get(Utility
					.intToInteger(headerKey)));
		} catch (Exception ex) {
			log(getClass(), ex);
			temp = 0L;
		}
		return temp;
	}

	/**
	 * <p>
	 * Discription:[从传入的消息头中解析出某一对象]
	 * </p>
	 * 
	 * @param headers
	 * @param headerKey
	 */
	private Object parseObjectHeader(Hashtable headers, int headerKey) {
		return headers.get(Utility.intToInteger(headerKey));
	}

	/**
	 * <p>
	 * Discription:[从传入的消息头中解析出某一对象]
	 * </p>
	 * 
	 * @param headers
	 * @param headerKey
	 */
	private String parseStringHeader(Hashtable headers, int headerKey) {
		// Returns null when the key is missing and "" only if an exception occurs; printHeaders
		// then appends a missing value as the text "null".
		String temp = null;
		try {
			Integer i = Utility.intToInteger(headerKey);
			Object obj = headers.get(i);
			if (obj != null)
				temp = obj.toString();
		} catch (Exception ex) {
			log(getClass(), ex);
			temp = "";
		}
		return temp;
	}

	/**
	 * Rebuilds markup from read's tokens; element a, attribute x="1", text "hi" and end a produce
	 * <a x="1">hi</a>.
	 */
	private void printBody() {
		if (m_mcp != null && m_mcp.length != 0) {
			StringBuffer sb = new StringBuffer("[ BODY ] ");
			boolean isFirstElement = true;
			while (read()) {
				if (getNodeType() == ELEMENT) {
					// Each element leaves its tag open for attributes, so a later element first
					// closes the open tag with "><".
					if (isFirstElement) {
						sb.append("<");
						isFirstElement = false;
					} else {
						sb.append("><");
					}
					sb.append(McpDict.getInstance().getElement(m_name));
				} else if (getNodeType() == END_ELEMENT) {
					// Text has already closed the open tag with ">", so an end element after text
					// needs no extra ">".
					if (getPreNodeType() == TEXT) {
						sb.append("</");
					} else {
						sb.append("></");
					}
					sb.append(McpDict.getInstance().getElement(m_name));
				} else if (getNodeType() == ATTRIBUTE) {
					sb.append(" ");
					sb.append(McpDict.getInstance().getAttribute(m_name));
					sb.append("=");
					sb.append("\"");
					sb.append(getValue());
					sb.append("\"");
				} else if (getNodeType() == TEXT) {
					if (!isFirstElement) {
						sb.append(">");
					}
					sb.append(getValue());
				}
			}
			// Closes the last tag left open by the loop; an empty body with no element gets
			// nothing added.
			if (!isFirstElement) {
				sb.append(">");
			}
			log(getClass(), sb.toString());
		} else {
			log(getClass(),"[ BODY NULL ]");
		}
	}

	private void printHeaders() {
		try {
			log(getClass(),
					new StringBuffer().append("[ DOMAIN ] ").append(getFirstLine(m_msgType, m_method, m_stateCode))
							.toString());
			// Headers are logged in Hashtable enumeration order, not in the order they appear in
			// the message, and each key must be an Integer.
			Enumeration en = m_headers.keys();
			Integer key;
			int event;
			StringBuffer str;
			Vector temp;
			while (en.hasMoreElements()) {
				str = new StringBuffer();
				str.append("[ HEADER ] ");
				key = (Integer) en.nextElement();
				if (key.intValue() == Header.HEADER_F) {
					str.append("F: ");
					str.append(parseStringHeader(m_headers, Header.HEADER_F));
				} else if (key.intValue() == Header.HEADER_T) {
					str.append("T: ");
					str.append(parseStringHeader(m_headers, Header.HEADER_T));
				} else if (key.intValue() == Header.HEADER_I) {
					str.append("I: ");
					str.append(parseLongHeader(m_headers, Header.HEADER_I));
				} else if (key.intValue() == Header.HEADER_Q) {
					str.append("Q: ");
					str.append(parseIntHeader(m_headers, Header.HEADER_Q));
					// The method code is printed after the Q value on the same line.
					str.append(new StringBuffer().append(" ").append(m_method).toString());
				} else if (key.intValue() == Header.HEADER_N) {
					str.append("N: ");
					event = parseIntegerHeader(m_headers, Header.HEADER_N);
					str.append(event);
					str.append(" <");
					str.append(McpDict.getInstance().getEvent(event));
					str.append(">");
				} else if (key.intValue() == Header.HEADER_C) {
					str.append("C: ");
					str.append(parseStringHeader(m_headers,
							Header.HEADER_C));
				} else if (key.intValue() == Header.HEADER_X) {
					str.append("X: ");
					str.append(parseIntHeader(m_headers, Header.HEADER_X));
				} else if (key.intValue() == Header.HEADER_SO) {
					str.append("SO: ");
					str.append(parseStringHeader(m_headers, Header.HEADER_SO));
				} else if (key.intValue() == Header.HEADER_XI) {
					str.append("XI: ");
					str.append(parseStringHeader(m_headers, Header.HEADER_XI));
				} else if (key.intValue() == Header.HEADER_A) {
					str.append("A: ");
					str.append(parseStringHeader(m_headers, Header.HEADER_A));
				} else if (key.intValue() == Header.HEADER_K) {
					// K holds a Vector of strings, and every entry is appended to the same log
					// line with its own "K: " prefix.
					temp = (Vector) parseObjectHeader(m_headers, Header.HEADER_K);
					if (temp != null) {
						Enumeration e = temp.elements();
						while (e.hasMoreElements()) {
							str.append("K: ");
							str.append((String) e.nextElement());
						}
					}
				} else if (key.intValue() == Header.HEADER_UK) {
					temp = (Vector) parseObjectHeader(m_headers, Header.HEADER_UK);
					if (temp != null) {
						Enumeration e = temp.elements();
						while (e.hasMoreElements()) {
							str.append("UK: ");
							str.append((String) e.nextElement());
						}
					}
				} else if (key.intValue() == Header.HEADER_M) {
					str.append("M: ");
					str.append(parseStringHeader(m_headers, Header.HEADER_M));
				} else if (key.intValue() == Header.HEADER_TEMP_A) {
					str.append("A: ");
					str.append(parseStringHeader(m_headers, Header.HEADER_TEMP_A));
				} else if (key.intValue() == Header.HEADER_L) {
					str.append("L:");
					str.append(parseStringHeader(m_headers, Header.HEADER_L));
				} else if (key.intValue() == Header.HEADER_CL) {
					str.append("CL:");
					str.append(parseStringHeader(m_headers, Header.HEADER_CL));
				} else if (key.intValue() == Header.HEADER_QMETHOD) {
					str.append("CN:");
					str.append(parseStringHeader(m_headers, Header.HEADER_QMETHOD));
				}else if (key.intValue() == Header.HEADER_W) {
					str.append("W:");
					str.append(parseStringHeader(m_headers, Header.HEADER_W));
				}
				// A key matching none of the branches still logs a bare "[ HEADER ] " line.
				log(getClass(),str.toString());
			}
		} catch (Exception ex) {
			// Any failure stops the remaining headers, and the message is logged with a null
			// class.
			log(null, new StringBuffer().append("MCP ToString Exception :").append(ex.getMessage()).toString()
					);
		}
	}

	/**
	 * The length shown is m_end - m_mcpIndex; for example, mcpIndex 10 and end 110 print "L:100".
	 */
	protected void printMcpString() {
		log(getClass(),new StringBuffer().append("[ MCP (L:").append(m_end - m_mcpIndex).append(")] ")
				.append(Utility.printMcpMessage(m_mcp, m_mcpIndex, m_end))
				.toString());
		printHeaders();
		printBody();
		log(getClass(),"--------------------------------------------------------------------------");
	}

	/**
	 * Advances one token and returns true, or returns false once m_offset reaches m_end or any
	 * exception occurs; the previous node type is saved first so printBody can check what came
	 * before.
	 */
	private boolean read() {
		try {
			if (m_mcp != null && m_offset < m_end) {
				byte tempValue;

				m_pre_nodeType = m_nodeType;

				tempValue = m_mcp[m_offset];

				// The flag tests run in order: a byte without the XML bits is text, then one
				// without the element bits is an attribute, then one without the end-element bits
				// is an element, and all others are end elements.
				if (((Consts.XML) & tempValue) != Consts.XML) {
					m_nodeType = TEXT;
				} else if (((Consts.XML_ELEMENT) & tempValue) != Consts.XML_ELEMENT) {
					m_nodeType = ATTRIBUTE;
				} else if (((Consts.XML_END_ELEMENT) & tempValue) != Consts.XML_END_ELEMENT) {
					m_nodeType = ELEMENT;
					m_depth += 1;
				} else {
					m_nodeType = END_ELEMENT;
					m_depth -= 1;
				}

				switch (m_nodeType) {
				case ELEMENT:
					// Names combine method, event and byte into one dictionary key; method 2,
					// event 1 and byte 0x85 give 0x020185.
					m_name = (m_method << 16) | (m_event << 8) | (tempValue & 0xff);
					break;

				case END_ELEMENT:
					// The 0xdf mask clears bit 0x20 of the byte before it is combined into the
					// key.
					m_name = (m_method << 16) | (m_event << 8) | (tempValue & 0xdf);
					break;

				case ATTRIBUTE:
					m_name = (m_method << 16) | (m_event << 8) | (tempValue & 0xff);
					break;
				}

				m_offset += 1;

				int len0 = 0;

				try {
					switch (m_nodeType) {
					case ATTRIBUTE:
					case TEXT:
						// Text and attribute values run to a zero byte; for 'o','k',0 the length
						// is 2, the value is "ok" and the offset moves 3 past the terminator.
						while (((m_offset + len0) < (m_end - 1)) && (m_mcp[m_offset + len0] != 0x00)) {
							len0++;
						}
						m_value = new String(m_mcp, m_offset, len0, "UTF-8");
						m_offset += len0 + 1;
						break;
					}
				} catch (Exception ex) {
					log(getClass(),"test1");
					log(getClass(), ex);
				}
				return true;
			} else {
				clean();
			}
		} catch (Exception ex) {
			log(getClass(),"test2");
			log(getClass(), ex);
		} catch (Error er) {
			log(getClass(),er.getMessage());
		}
		return false;
	}
}
