/*
 * Pairs a type byte with a string value; neither changes after construction.
 */
package cn.com.prinofen.ftlb.model;

public class PatternCell {
	private byte m_type;
	private String m_value;

	public PatternCell(byte type, String value) {
		m_type = type;
		m_value = value;
	}

	public byte getType() {
		return m_type;
	}

	public String getValue() {
		return m_value;
	}
}
