/*
 * Assembles a STUN message from a header and an ordered attribute list. Each added attribute adds
 * its value length plus its 4 header bytes to a running total, and that total is written into the
 * header's length field. toBytes then lays out the type and length, the 16-byte transaction ID
 * with the magic cookie over its first four bytes, and each attribute's header and value in
 * insertion order.
 */
package cn.com.prinofen.stun;

import java.util.ArrayList;

/**
 * <pre>
 * StunMessage = StunHeader + StunAttributes
 * </pre>
 */
public class StunMessage {

	public static int BINDING_REQUEST = 0x0001;
	public static int BINDING_RESPONSE = 0x0002;
	public static int BINDING_ERROR = 0x0003;

	public static int SHARED_SECRET_REQUEST = 0x0007;
	public static int SHARED_SECRET_RESPONSE = 0x0009;


	public static int HEADER_LENGTH = 33;
	private StunHeader header;
	private ArrayList<StunAttribute> attributes;
	private int attributesLength;

	public StunMessage(int messageType) {
		this.header = new StunHeader(messageType);
		this.attributes = new ArrayList<StunAttribute>();
		this.attributesLength = 0;
	}

	public void addAttribute(StunAttribute attribute) {
		this.attributes.add(attribute);
		// The 4 covers the attribute's type and length bytes: adding a 10-byte SOFTWARE value
		// raises the total by 14, and the header length becomes 14.
		this.attributesLength += attribute.getLength() + 4;
		this.setLength(this.attributesLength);
	}

	public int getType() {
		return this.header.getType();
	}

	public TransactionId getTransactionId() {
		return this.header.getTransactionId();
	}

	public void setTransactionId(TransactionId transactionId) {
		this.header.setTransactionId(transactionId);
	}

	public void setLength(int lengthOfAttributes) {
		this.header.setLength(lengthOfAttributes);
	}

	/**
	 * Returns the first match in insertion order, or null if none matches; findAttributes returns
	 * every match and an empty list when there is none.
	 */
	public StunAttribute findAttribute(int attributeType) {
		synchronized (this) {
			for (StunAttribute attribute : this.attributes) {
				if (attribute.getType() == attributeType) {
					return attribute;
				}
			}
			return null;
		}
	}

	public ArrayList<StunAttribute> findAttributes(int attributeType) {
		ArrayList<StunAttribute> result = new ArrayList<StunAttribute>();
		synchronized (this) {
			for (StunAttribute attr : this.attributes) {
				if (attr.getType() == attributeType) {
					result.add(attr);
				}
			}
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.header.toString());
		for (StunAttribute attr : this.attributes) {
			builder.append(attr.toString());
		}
		return builder.toString();
	}

	/**
	 * Serializes the 20-byte header followed by all attributes.
	 */
	public byte[] toBytes() {

		// The 20 covers type, length and transaction ID; one attribute with a 10-byte value gives
		// 20+14 = 34 bytes.
		byte[] result = new byte[this.attributesLength + 20];

		System.arraycopy(this.header.getBytes(), 0, result, 0, 4);
		// The transaction ID must hold 16 bytes, set through setTransactionId beforehand; the
		// cookie is written into that ID's own array.
		System.arraycopy(this.header.getTransactionId().withMagicCookie(), 0,
				result, 4, 16);
		int current = 20;
		for (StunAttribute attr : this.attributes) {
			if (attr != null) {
				System.arraycopy(attr.getHeader(), 0, result, current, 4);
				current += 4;

				// Zero-length attributes have no value array, so only their header is copied.
				if (attr.getLength() > 0) {
					System.arraycopy(attr.getValue(), 0, result, current,
							attr.getLength());
				}
				current += attr.getLength();
			}
		}
		return result;
	}
}
