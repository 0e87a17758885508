/*
 * Represents one node of a parsed message tree. Each node refers to a shared byte array instead of
 * holding decoded strings. Properties and text are stored as byte offsets into that array and are
 * decoded on request by readString as zero-terminated UTF-8. The child list and property list each
 * lock on themselves during access, and nodes can be searched by their integer type.
 */
package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.common.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class McpNode {

	static class PropertyIndexItem {
		/**
		 * Both fields are integer ids, not text: a property name code and the offset of its value
		 * in the source array.
		 */
		public final int m_propertyName;

		public final int m_propertyIndex;

		public PropertyIndexItem(int name, int index) {
			m_propertyName = name;
			m_propertyIndex = index;
		}
	}

	private static final String TEXT_ENCODING = "UTF-8";

	private int m_type;

	private int m_textIndex = -1;

	private final byte[] m_sourceData;

	private Vector m_childNodes;

	private Vector m_properties;

	public McpNode(byte[] source) {
		m_sourceData = source;
		m_childNodes = new Vector(1);
		m_properties = new Vector(2);
	}

	/**
	 * Returns this node rather than the child, so several addChildNode calls can be chained on the
	 * same parent.
	 */
	public McpNode addChildNode(McpNode mn) {
		synchronized (m_childNodes) {
			m_childNodes.addElement(mn);
			return this;
		}
	}

	public void addProperty(int propertyName, int propertyIndex) {
		synchronized (m_properties) {
			m_properties.addElement(new PropertyIndexItem(propertyName,
					propertyIndex));
		}
	}

	/**
	 * Checks all direct children first and only then searches into each child's subtree in turn,
	 * so a match closer to this node wins over a deeper one; with removeAfterFound set, the match
	 * is removed from the parent that holds it.
	 */
	private McpNode fetchNode(int nodeType, boolean removeAfterFound) {
		synchronized (m_childNodes)
		{
			int i, ii;
			McpNode result;
			for (i = 0, ii = m_childNodes.size(); i < ii; i++) {
				result = (McpNode) m_childNodes.elementAt(i);
				if (nodeType == result.getType()) {
					if (removeAfterFound) {
						m_childNodes.removeElementAt(i);
					}
					return result;
				}
			}
			for (i = 0, ii = m_childNodes.size(); i < ii; i++) {
				if ((result = ((McpNode) m_childNodes.elementAt(i)).fetchNode(
						nodeType, removeAfterFound)) != null) {
					return result;
				}
			}
			return null;
		}
	}

	public McpNode findNode(int nodeType) {
		return fetchNode(nodeType, false);
	}

	public McpNode[] getChildNodes() {
		synchronized (m_childNodes) {
			McpNode[] childs = new McpNode[m_childNodes.size()];
			m_childNodes.copyInto(childs);
			return childs;
		}
	}

	/**
	 * Scans from the most recently added property backward, so when a name was added twice the
	 * later value is returned.
	 */
	public String getProperty(int propertyType) {
		PropertyIndexItem pii;
		synchronized (this.m_properties) {
			for (int i = m_properties.size() - 1; i >= 0; i--) {
				pii = (PropertyIndexItem) this.m_properties.elementAt(i);
				if (pii.m_propertyName == propertyType) {
					return readString(m_sourceData, pii.m_propertyIndex,
							(byte) 0);
				}
			}
		}
		return null;
	}

	/**
	 * Returns null while setTextIndex has never been called, since -1 marks a node with no text.
	 */
	public String getText() {
		return m_textIndex == -1 ? null : readString(m_sourceData, m_textIndex,
				(byte) 0);
	}

	public int getTextIndex() {
		return m_textIndex;
	}

	public int getType() {
		return m_type;
	}

	public void setTextIndex(int index) {
		m_textIndex = index;
	}

	public void setType(int type) {
		m_type = type;
	}

	/**
	 * Reads from startIndex up to endingByte or the end of the array; for bytes 'a','b',0 and
	 * start 0 the result is "ab". A start outside the array throws IllegalArgumentException.
	 */
	public String readString(byte[] source, int startIndex, byte endingByte) {
		if (source == null || startIndex < 0 || startIndex >= source.length) {
			throw new IllegalArgumentException("Wrong parameters~~");
		}
		int index = startIndex;
		while (index < source.length && source[index] != endingByte) {
			index++;
		}
		String s;
		try {
			// A terminator right at startIndex gives an empty string rather than null.
			s = index - startIndex > 0 ? new String(source, startIndex, index
					- startIndex, TEXT_ENCODING) : "";
		} catch (UnsupportedEncodingException ex) {
			Logger.addLog(this.getClass(), ex);
			s = "";
		}
		return s;
	}

}
