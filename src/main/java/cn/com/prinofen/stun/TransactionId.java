/*
 * Wraps the 16 bytes a STUN message uses as its transaction ID and compares IDs by content. An
 * array given to the constructor is kept only if it is exactly 16 long; otherwise the bytes stay
 * null.
 */
package cn.com.prinofen.stun;

import java.util.UUID;

public class TransactionId {

	private byte[] bytes;

	public TransactionId(byte[] transactionId) {
		if (null != transactionId && transactionId.length == 16) {
			this.bytes = transactionId;
		}
	}

	public TransactionId() {
		// Takes the first 16 hex characters of a random UUID, so every byte is an ASCII hex digit.
		this.bytes = UUID.randomUUID().toString().replace("-", "")
				.substring(0, 16).getBytes();
	}

	public void copyFrom(byte[] messageBytes, int start) {
		this.bytes = new byte[16];
		for (int i = 0; i < 16; i++) {
			this.bytes[i] = messageBytes[start + i];
		}
	}

	/**
	 * Changes the held array in place and returns that same array, so the cookie stays in this ID
	 * afterwards.
	 */
	public byte[] withMagicCookie() {
		bytes[0] = 0x21;
		bytes[1] = 0x12;
		bytes[2] = (byte) 0xA4;
		bytes[3] = 0x42;

		return bytes;
	}

	@Override
	public String toString() {
		if (this.bytes != null && this.bytes.length == 16)
			return new String(this.bytes);
		else
			return null;
	}

	@Override
	public boolean equals(Object obj) {
		TransactionId tx = obj instanceof TransactionId ? (TransactionId) obj
				: null;
		boolean result = false;
		if (tx != null) {
			if (tx.bytes != null && this.bytes != null
					&& tx.bytes.length == this.bytes.length) {
				result = true;
				for (int i = 0; i < this.bytes.length; i++) {
					if (this.bytes[i] != tx.bytes[i]) {
						result = false;
						break;
					}
				}
			} else {
				// When either side is null or the lengths differ, the IDs are equal only if both
				// arrays are null.
				if (this.bytes == tx.bytes) {
					result = true;
				}
			}
		}
		return result;
	}
}
