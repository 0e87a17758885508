package cn.com.prinofen.ftlb.core.mcp.constants;

/**
 * 一些特殊表示法
 * 
 *
 */
public class Consts {

	/**
	 * Code for the Prinofen domain, stored as an int, unlike VERSION_SIPC, which is a byte.
	 */
	public static int DOMAIN_PRINOFEN=1;
	public static byte VERSION_SIPC=0x14;
	

	public static int  XML_BIT=0x80;
	public static int  ELEMENT_BIT=0x40;
	public static int  END_ELEMENT_BIT=0x20;

	/**
	 * An element prefix sets both the XML and element bits: 0x80 | 0x40 = 0xC0. The low five bits
	 * (mask 0x1F) carry the code.
	 */
	public static int  XML_ELEMENT_PREFIX=XML_BIT | ELEMENT_BIT;
	public static int  XML_ELEMENT_MASK=0x1F;

	/**
	 * An end element adds bit 0x20 to that: 0xC0 | 0x20 = 0xE0, which leaves the same five-bit
	 * code.
	 */
	public static int  XML_END_ELEMENT_PREFIX=XML_ELEMENT_PREFIX | END_ELEMENT_BIT;
	public static int  XML_END_ELEMENT_MASK=0x1F;


	/**
	 * An attribute sets only bit 0x80, so it keeps six low bits (mask 0x3F) for its code.
	 */
	public static int XML_ATTRIBUTE_PREFIX=XML_BIT;
	public static int XML_ATTRIBUTE_MASK=0x3F;

	public static int  MCP_RESPONSE_BIT=0x80;
	public static int  MCP_VERSION_MASK=0x7F;
}
