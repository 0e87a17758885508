/*
 * Stateless static helpers that move between numbers and little-endian byte layouts, and between
 * byte arrays and hexadecimal text; the only shared data is the constant digit table used to
 * decode hex.
 */
package cn.com.prinofen.text;

/**
 * 二进制编解码
 */
public class ByteCodec {
	
	/**
	 * 字节数据读取short
	 */
	public static short readShort(byte[] bytes, int offset) {
		int pos = offset;
		
		// The first byte is the low one (little-endian); bytes[offset + 1] must exist or an
		// ArrayIndexOutOfBoundsException is thrown.
		byte low = bytes[pos++];
		byte heigh = bytes[pos++];

		short value = 0;
		// Masking keeps the low byte unsigned while the high byte keeps its sign: {0x34, 0x12}
		// gives 0x1234 and {0xFF, 0xFF} gives -1.
		value |= low & 0xFF;
		value |= heigh << 8;

		return value;
	}
	
	/**
	 * int转为字节数据数组
	 */
	public static byte[] intToBytes(int i) {
		byte[] b = new byte[4];
		// Also little-endian: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
		b[0] = (byte) (i & 0xff);
		b[1] = (byte) ((i & 0xff00) >> 8);
		b[2] = (byte) ((i & 0xff0000) >> 16);
		b[3] = (byte) ((i & 0xff000000) >> 24);
		return b;
	}
	
	/**
	 * 二进制数组转换为16进制
	 */
	public static String bytesToHex(byte[] bytes) {
		String result = null;
		if (bytes != null) {
			StringBuffer sb = new StringBuffer();
			String stmp = "";
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xFF stops negative bytes printing as ffffffxx; single digits get a
				// leading zero, so 0x0A becomes "0a", and output is lowercase; a null array gives
				// null.
				stmp = Integer.toHexString(bytes[i] & 0xFF);
				if (stmp.length() < 2) {
					sb.append(0);
				}
				sb.append(stmp);
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * 16进制转换为二进制数组
	 */
	public static byte[] hexToBytes(String hex) {
		byte[] bytes = null;
		if (hex != null) {
			// Upper-casing lets lowercase input match HEX_DIGITS; an odd length drops the last
			// character, so "ABC" yields the single byte 0xAB.
			hex = hex.toUpperCase();
			int sizeBytes = hex.length() / 2;
			char[] chars = hex.toCharArray();
			bytes = new byte[sizeBytes];
			int byt = 0;
			for (int i = 0; i < sizeBytes; i++) {
				byt = hexValue(chars[2 * i]) << 4;
				byt |= hexValue(chars[2 * i + 1]);
				bytes[i] = (byte) byt;
			}
		}
		return bytes;
	}

	private static String HEX_DIGITS = "0123456789ABCDEF";

	/**
	 * Returns the digit's index in HEX_DIGITS, or -1 for any character not in that table,
	 * including lowercase letters.
	 */
	public static byte hexValue(char ch) {
		return (byte) HEX_DIGITS.indexOf(ch);
	}
}
