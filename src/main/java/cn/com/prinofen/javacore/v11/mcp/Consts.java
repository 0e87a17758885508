/*
 * Protocol constants: a version byte, a response flag with a version mask, and XML element,
 * end-element and attribute prefixes with their masks.
 */
package cn.com.prinofen.javacore.v11.mcp;

public class Consts {
	public static byte VERSION_MCP = 0x15;

	/**
	 * Together with the mask 0x7f, this splits a byte into a top response bit and a seven-bit
	 * version.
	 */
	public static int MCP_RESPONSE_BIT = 0x80;

	public static int MCP_VERSION_MASK = 0x7f;

	public static int XML = 0x80;

	public static int XML_ATTRIBUTE_PREFIX = XML;

	/**
	 * XML_ELEMENT works out to 0xC0 and XML_END_ELEMENT to 0xE0, which leaves the low five bits
	 * under the 0x1f masks.
	 */
	public static int XML_ELEMENT = XML | 0x40;

	public static int XML_END_ELEMENT = XML_ELEMENT | 0x20;

	public static int XML_ELEMENT_MASK = 0x1f;

	public static int XML_END_ELEMENT_MASK = 0x1f;

	public static int XML_ATTRIBUTE_MASK = 0x3f;

	public static int DOMAIN_PRINOFEN = 0x01;

}
