/*
 * Stores one call-log entry, with address, date, type, duration and two names. It also keeps a
 * byte of FEATURE_* bit flags: setFeatuerType adds to it and resetFeatuerType clears it.
 */
package cn.com.prinofen.ftlb.model;

public class CallRecord extends BaseDataElement {
	/**
	 * Call type codes 1 to 3 for setType; 0, the default value of m_type, matches none of them.
	 */
	public static final byte TYPE_RECEIVED = 1;
	public static final byte TYPE_DIALLED = 2;
	public static final byte TYPE_MISSED = 3;
	
	/**
	 * Each flag is a single bit, so several can be combined in one byte with OR.
	 */
	public static final byte FEATURE_NONE=0x00;
	public static final byte FEATURE_PHONEBOOK=(byte) 0x01;
	public static final byte FEATURE_CONTACT=(byte) 0x02;
	public static final byte FEATURE_CONTACT_BLACK=(byte) 0x04;

	private String m_id;
	private String m_address;
	private String m_date;
	private byte m_type;
	
	private String m_contactName;
	private String m_prinofenName;
	private long m_duration;
	private byte m_featuerType=FEATURE_NONE;

	/**
	 * True only when every bit of the mask is set. With flags 0x05, the masks 0x01 and 0x05 give
	 * true and 0x02 gives false; FEATURE_NONE always gives true.
	 */
	public boolean includeSpecialFeatuer(byte featuerType){
		return (m_featuerType&featuerType)==featuerType;
	}
	
	/**
	 * ORs the bits in, so flags set earlier stay until resetFeatuerType is called.
	 */
	public void setFeatuerType(byte featuerType){
		m_featuerType |= featuerType;
	}
	
	public void resetFeatuerType(){
		m_featuerType = FEATURE_NONE;
	}
	
	public String getId() {
		return m_id;
	}

	public void setId(String _value) {
		m_id = _value;
	}

	public String getAddress() {
		return m_address;
	}

	public void setAddress(String _value) {
		m_address = _value;
	}

	public String getDate() {
		return m_date;
	}

	public void setDate(String _value) {
		m_date = _value;
	}

	public byte getType() {
		return m_type;
	}

	public void setType(byte _value) {
		m_type = _value;
	}

	public String getContactName() {
		return m_contactName;
	}

	public void setContactName(String contactName) {
		this.m_contactName = contactName;
	}

	public String getPrinofenName() {
		return m_prinofenName;
	}

	public void setPrinofenName(String prinofenName) {
		this.m_prinofenName = prinofenName;
	}

	public long getDuration() {
		return m_duration;
	}

	public void setDuration(long duration) {
		this.m_duration = duration;
	}
	
}
