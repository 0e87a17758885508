/*
 * Stores one id and value pair of client data as a byte record. externalize writes the id and then
 * the value as two UTF fields, and internalize reads them back in the same order. internalize
 * returns null when reading fails. Only the value can change after construction, so the id that
 * equality rests on stays fixed.
 */
package cn.com.prinofen.javacore.v11.models;

import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.common.RmsInputStream;
import cn.com.prinofen.javacore.v11.common.RmsOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 保存客户端数据
 */
public class ConfigElement extends BaseDataElement {

	private String m_id;

	private String m_value;

	 static Class contactClass;
	/**
	 * 构造函数
	 */
	public ConfigElement(String id, String value) {
		this.m_id = id;
		this.m_value = value;

	}

	/**
	 * 获取byte数组
	 * 
	 * @see cn.com.prinofen.javacore.v11.models.BaseDataElement#externalize()
	 */
	public byte[] externalize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		RmsOutputStream out = new RmsOutputStream(baos);
		out.writeUTF(getId());
		out.writeUTF(getValue());
		return baos.toByteArray();
	}

	/**
	 * 获取ID
	 * 
	 * @see cn.com.prinofen.javacore.v11.models.BaseDataElement#getId()
	 */
	public String getId() {
		return m_id;
	}

	/**
	 * 获得value
	 * 
	 * @return
	 */
	public String getValue() {
		return m_value;
	}

	/**
	 * 根据byte[]获取保存的数据
	 * 
	 * @param rawData
	 * @return
	 */
	public static ConfigElement internalize(byte[] rawData) {
		// Stays null if any read throws, and that null is what the caller then receives.
		ConfigElement ce = null;
		try {

			ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
			RmsInputStream in = new RmsInputStream(bais);

			// The id comes first and the value second, matching the write order in externalize;
			// swapping either side would mix up the two fields.
			String id = in.readUTF();
			String value = in.readUTF();
				
			ce = new ConfigElement(id, value);
		} catch (IOException ex) {
			// The failure is logged under the Contact class, which is looked up by name once and
			// then cached in contactClass.
			Logger.addLog(contactClass == null ? (contactClass = classForName("cn.com.prinofen.javacore.v11.models.Contact")) : contactClass, ex);
		}
		return ce;
	}
	/**
	 * Turns a missing class into an unchecked NoClassDefFoundError, so the logging call in
	 * internalize needs no extra catch.
	 */
	static Class classForName(String className) {
	    try {
	        return Class.forName(className);
	    } catch (ClassNotFoundException ex) {
	        throw new NoClassDefFoundError(ex.getMessage());
	    }
	}
	/**
	 * Replaces only the value; the id, and with it equals and hashCode, stays as it was.
	 */
	public void setValue(String value) {
		m_value = value;
	}

}
