/*
 * Describes one contact as a ProtoEntity of nineteen fields, numbered 1 to 19 in declaration
 * order, each exposed through a plain getter and setter. The fields mix strings and ints: int
 * fields start at 0 and string fields at null until set. String constants name values for the
 * carrier field and for the action field. The setters accept any string, so nothing here holds
 * either field to those values.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class Buddy extends ProtoEntity {
    @ProtoMember(1)
    private String action;
    /**
     * userId and sid are ints, so an unset value reads back as 0 and cannot be told apart from a
     * real 0.
     */
    @ProtoMember(2)
    private int userId;
    @ProtoMember(3)
    private String localName;
    @ProtoMember(4)
    private String nickName;
    @ProtoMember(5)
    private String impresa;
    /**
     * portraitCrc is held as text, not a number, so comparing two values means string equality.
     */
    @ProtoMember(6)
    private String portraitCrc;
    @ProtoMember(7)
    private int sid;
    @ProtoMember(8)
    private String contactListId;
    @ProtoMember(9)
    private String mobileNo;
    @ProtoMember(10)
    private int personalVersion;
    @ProtoMember(11)
    private String uri;
    @ProtoMember(12)
    private String relationStatus;
    @ProtoMember(13)
    private String smsOnlineStatus;
    
    @ProtoMember(14)
    private String carrier;
    @ProtoMember(15)
    private int carrierStatus;
    
    @ProtoMember(16)
    private String premission;
    @ProtoMember(17)
    private int ScoreLevel;

    @ProtoMember(18)
    private String basicServiceStatus;
    @ProtoMember(19)
    private String services;
    
    /**
     * Carrier values the carrier field can be compared with; setCarrier does not restrict carrier
     * to these two.
     */
    public static final String CARRIER_CMHK = "CMHK";
    public static final String CARRIER_CMCC = "CMCC";
    
	/**
	 * ScoreLevel is the only field whose name starts with a capital letter, yet its accessors keep
	 * the usual names getScoreLevel and setScoreLevel.
	 */
	public int getScoreLevel() {
		return ScoreLevel;
	}


	public void setScoreLevel(int scoreLevel) {
		// The lower-case parameter name differs from the capitalised field name, so the assignment
		// needs no this. prefix.
		ScoreLevel = scoreLevel;
	}


	public String getBasicServiceStatus() {
		return basicServiceStatus;
	}


	public void setBasicServiceStatus(String basicServiceStatus) {
		this.basicServiceStatus = basicServiceStatus;
	}


	public String getServices() {
		return services;
	}


	public void setServices(String services) {
		this.services = services;
	}


	public String getPremission() {
		return premission;
	}


	public void setPremission(String premission) {
		this.premission = premission;
	}


	public String getCarrier() {
		return carrier;
	}


	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}


	public int getCarrierStatus() {
		return carrierStatus;
	}


	public void setCarrierStatus(int carrierStatus) {
		this.carrierStatus = carrierStatus;
	}


	public String getSmsOnlineStatus() {
		return smsOnlineStatus;
	}


	public void setSmsOnlineStatus(String smsOnlineStatus) {
		this.smsOnlineStatus = smsOnlineStatus;
	}


	public String getRelationStatus() {
		return relationStatus;
	}


	public void setRelationStatus(String relationStatus) {
		this.relationStatus = relationStatus;
	}


	public String getUri() {
		return uri;
	}


	public void setUri(String uri) {
		this.uri = uri;
	}


	public String getContactListId() {
		return contactListId;
	}


	public void setContactListId(String contactListId) {
		this.contactListId = contactListId;
	}


	public String getMobileNo() {
		return mobileNo;
	}


	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}


	public int getPersonalVersion() {
		return personalVersion;
	}


	public void setPersonalVersion(int personalVersion) {
		this.personalVersion = personalVersion;
	}


	public int getSid() {
		return sid;
	}


	public void setSid(int sid) {
		this.sid = sid;
	}


	public String getAction() {
		return action;
	}


	public void setAction(String action) {
		this.action = action;
	}


	public int getUserId() {
		return userId;
	}


	public void setUserId(int userId) {
		this.userId = userId;
	}


	public String getLocalName() {
		return localName;
	}


	public void setLocalName(String localName) {
		this.localName = localName;
	}


	public String getNickName() {
		return nickName;
	}


	public void setNickName(String nickName) {
		this.nickName = nickName;
	}


	public String getImpresa() {
		return impresa;
	}


	public void setImpresa(String impresa) {
		this.impresa = impresa;
	}


	public String getPortraitCrc() {
		return portraitCrc;
	}


	public void setPortraitCrc(String portraitCrc) {
		this.portraitCrc = portraitCrc;
	}


	@Override
	public String toString() {
		// Builds a one-line summary from fields 1 through 14 and services. Int fields print as
		// numbers and unset strings print as null.
		return "Buddy [action=" + action + ", userId=" + userId
				+ ", localName=" + localName + ", nickName=" + nickName
				+ ", impresa=" + impresa + ", portraitCrc=" + portraitCrc
				+ ", sid=" + sid + ", contactListId=" + contactListId
				+ ", mobileNo=" + mobileNo + ", personalVersion="
				+ personalVersion + ", uri=" + uri
				+ ", relationStatus=" + relationStatus
				+ ", smsOnlineStatus=" + smsOnlineStatus+",carrier=" 
								+ carrier+"services:------"+services+ "]";
	}


	/**
	 * Values for the action field; setAction accepts any string, so these values are not enforced
	 * here.
	 */
	public static final String ACTION_ADD = "add";
	public static final String ACTION_REMOVE = "remove";
	public static final String ACTION_UPDATE = "update";

}
