/*
 * Holds one STUN attribute as a 4-byte header and a value array sized to the header's length;
 * StunMessage copies both into its serialized bytes. Building from a byte array copies those bytes
 * in. Building from a length only allocates an empty value buffer, which the caller fills through
 * getValue.
 */
package cn.com.prinofen.stun;

/**
 * <pre>
 * StunAttribute
 * TYPE (2byte)
 * LENGTH (2bytes)
 * VALUE varies:
 * 0                   1                   2                   3
 * 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |        Type                   |            Length             |
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |                             Value                             ....
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * </pre>
 */
public class StunAttribute {

	public static int MAPPED_ADDRESS = 0x0001;
	public static int CHANGE_REQUEST = 0x0003;
	public static int USERNAME = 0x0006;
	public static int PASSWORD = 0x0007;
	public static int ERROR_CODE = 0x0009;
	public static int REFLECTED_FROM = 0x000E;
	public static int REALM = 0x0013;
	public static int SOFTWARE = 0x8022;
	public static int FINGERPRINT = 0x802D;

	private byte[] header;
	private byte[] value;

	private int length;
	private int valueCapacity;

	public StunAttribute(int attrType, byte[] valueBytes) {
		this.setValue(attrType, valueBytes);
	}

	public StunAttribute(int attrType, int length) {
		this.setTypeAndLength(attrType, length);
	}

	/**
	 * The type slot takes the first two bytes of the StunUtil.intToBytes encoding of attrType, and
	 * the length slot takes the first two bytes of the encoding of the length.
	 */
	public void setTypeAndLength(int attrType, int length) {
		this.header = new byte[4];
		byte[] typeBytes = StunUtil.intToBytes(attrType);
		System.arraycopy(typeBytes, 0, this.header, 0, 2);
		// A length that can't fit in two bytes becomes 0, so the header says 0 and no value is
		// allocated; a 70000-byte value yields an empty attribute.
		if (length > 0xFFFF) {
			length = 0;
		}
		this.length = length;
		byte[] lengBytes = StunUtil.intToBytes(this.length);
		System.arraycopy(lengBytes, 0, this.header, 2, 2);

		// With length 0 the value stays null, which is why callers check getLength before copying
		// from getValue.
		if (this.length > 0) {
			this.valueCapacity = length;
			this.value = new byte[valueCapacity];
		}
	}

	public void setValue(int attrType, byte[] valueBytes) {
		if (valueBytes != null) {
			this.setTypeAndLength(attrType, valueBytes.length);
			if (this.length > 0) {
				System.arraycopy(valueBytes, 0, this.value, 0, this.length);
			}
		} else {
			this.length = 0;
		}
	}

	/**
	 * Reads header bytes 0 and 1 as unsigned, with the first byte high: bytes 0x80 and 0x22 give
	 * 128*256+34 = 32802, which is SOFTWARE.
	 */
	public int getType() {
		return StunUtil.toUnsigned(this.header[0]) * 256
				+ StunUtil.toUnsigned(this.header[1]);
	}

	public int getLength() {
		return this.length;
	}

	public byte[] getHeader() {
		return this.header;
	}

	public byte[] getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(String.format(
				"StunAttribute [Attribute Type:%1$s, Length:%2$s]\r\n",
				this.getType(), this.getLength()));
		if (this.value != null) {
			// Decodes the value as text in the platform charset, so binary values print as
			// unreadable characters.
			builder.append(new String(this.value));
		}
		builder.append("\r\n");
		return builder.toString();
	}
}
