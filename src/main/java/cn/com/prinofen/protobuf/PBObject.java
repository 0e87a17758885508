/*
 * Holds one protocol message in memory: command, user id, direction, client type and version,
 * option bytes, the protobuf entity and the header flags used when packing or unpacking. The high
 * bit of the format byte marks a response (0x80) and a clear bit marks a request. getSeq hands out
 * new sequence numbers under a lock. A response sequence set beforehand replaces that draw when
 * the message is packed.
 */
package cn.com.prinofen.protobuf;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.util.HashSet;

public class PBObject {
	public static final byte FROM_SERVER = 2;
	public static final byte FROM_CLIENT = 1;
	/**
	 * Empty array used only as the monitor for getSeq.
	 */
	private final byte[] lock = {};
	private final HashSet<Short> seqSet = new HashSet<Short>();

	public short getResponseSeq() {
		return responseSeq;
	}

	/**
	 * Truncated to short. -1, the initial value, means no response sequence is set, and wrapper
	 * then draws a new one from getSeq.
	 */
	public void setResponseSeq(int responseSeq) {
		this.responseSeq = (short) responseSeq;
	}

	private short currentSeq = 0;
	private short responseSeq = -1;

	public void setFormat() {
		this.format = (byte) 0x80;
	}

	public void resetFormat() {
		this.format = (byte) 0x0;
	}

	public byte getFormat() {
		return format;
	}

	public byte format;
	private byte[] option;

	public byte[] getOption() {
		return option;
	}

	public void setOption(byte[] option) {
		this.option = option;
	}

	/**
	 * Returns the sequence counter itself, which parserBody sets to the received sequence.
	 */
	public short getMsgId() {
		return currentSeq;
	}

	public void setMsgId(short sng) {
		this.currentSeq = sng;
	}

	public int getCMD() {
		return cmd;
	}

	public void setCMD(int cmd) {
		this.cmd = cmd;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * Only the high bit of format is tested.
	 */
	public boolean isRequest() {
		return (this.format & (byte) 0x80) == 0;
	}

	public boolean needEncrypte() {
		return isEncrypte;
	}

	public void setEncrypte(boolean isEncrypte) {
		this.isEncrypte = isEncrypte;
	}

	private int cmd;
	private int userId;
	private byte from = FROM_CLIENT;
	private ProtoEntity entity;
	private String clientType;
	private String clientVersion;
	private boolean isEncrypte = false;
	private int packageSize;

	public PBObject(byte _from, boolean isrequest, String type, String version) {
		from = _from;
		this.format = isrequest ? (byte) 0x0
				: (byte) 0x80;
		clientType = type;
		clientVersion = version;
	}

	public PBObject(int _cmd, byte _from, boolean isrequest) {
		cmd = _cmd;
		from = _from;
		this.format = isrequest ? (byte) 0x0
				: (byte) 0x80;
	}

	public PBObject(int _cmd, byte _from, boolean isrequest, int userid,
			String type, String version) {
		cmd = _cmd;
		from = _from;
		this.format = isrequest ? (byte) 0x0
				: (byte) 0x80;
		userId = userid;
		clientType = type;
		clientVersion = version;
	}

	public byte getFrom() {
		return from;
	}

	public String getClientType() {
		return clientType;
	}
	
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	
	public String getClientVersion() {
		return clientVersion;
	}
	
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public ProtoEntity getEntity() {
		return entity;
	}

	public void setEntity(ProtoEntity protoEntity) {
		entity = protoEntity;
	}

	/**
	 * The counter is incremented before each check, so a fresh object first returns 1, and values
	 * already in seqSet are skipped. When the counter is already at Short.MAX_VALUE on entry, the
	 * loop ends at once and the exception is thrown.
	 */
	public short getSeq() throws Exception {
		synchronized (lock) {
			while (currentSeq++ < Short.MAX_VALUE) {
				if (!seqSet.contains(currentSeq)) {
					seqSet.add(currentSeq);
					return currentSeq;
				}
			}
		}
		throw new Exception("There is no enough SEQ now");
	}

	public int getPackageSize() {
		return packageSize;
	}

	public void setPackageSize(int packageSize) {
		this.packageSize = packageSize;
	}
}
