package cn.com.prinofen.stun;

/**
 * <pre>
 * StunHeader
 * Message Type (2byte)
 * Message Length (2byte)
 * Transaction ID (16byte, the first 4 bytes are written as the magic cookie)
 * </pre>
 */
public class StunHeader {

	// Message Type and Message Length
	private byte[] bytes;

	private TransactionId transactionId;

	public StunHeader(int messageType) {
		this.bytes = new byte[4];
		this.setType(messageType);
		this.setLength(0);
		// A null argument leaves the ID without bytes until setTransactionId or copyFrom supplies
		// them.
		transactionId = new TransactionId(null);
	}

	// Message Type
	public int getType() {
		// Big-endian: type 0x0101 is stored as bytes 1, 1 and read back as 257.
		return bytes[0] * 256 + bytes[1];
	}

	public void setType(int messageType) {
		bytes[0] = (byte) (messageType / 256);
		bytes[1] = (byte) (messageType % 256);
	}

	// Message Length
	public int getLength() {
		return (bytes[2] & 0xFF) * 256 + (bytes[3] & 0xFF);
	}

	/**
	 * Counts attribute bytes only, excluding the 20-byte header. For example, 300 is stored as 1,
	 * 44.
	 */
	public void setLength(int lengthOfAttributes) {
		bytes[2] = (byte) (lengthOfAttributes / 256);
		bytes[3] = (byte) (lengthOfAttributes % 256);
	}

	// Message TransactionId
	public TransactionId getTransactionId() {
		return this.transactionId;
	}

	public void setTransactionId(TransactionId transactionId) {
		this.transactionId = transactionId;
	}

	public byte[] getBytes() {
		return this.bytes;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(String.format(
				"StunHeader [MsgType:%1$s, MsgLength:%2$s, MsgTxId: ",
				this.getType(), this.getLength()));
		builder.append(this.transactionId.toString());
		builder.append("]\r\n");
		return builder.toString();
	}
}
