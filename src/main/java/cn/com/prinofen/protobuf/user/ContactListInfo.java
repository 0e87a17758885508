/*
 * Describes one contact-list entry under @ProtoMember numbers 1 to 19. It holds identity fields
 * (user id, URI, sid, mobile number), profile fields (nick name, impresa, portrait check value),
 * carrier data, a local name, a group id, and relation, presence, permission, service and
 * attention values. The option field is meant to hold one of the three CONTACTLIST_OPTION strings.
 * Every method other than toString only reads or replaces one field, with no checks and no derived
 * state.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class ContactListInfo extends ProtoEntity {

	/** 删除 */
	public static final String CONTACTLIST_OPTION_REMOVE = "remove";

	/** 添加/更新 */
	public static final String CONTACTLIST_OPTION_ADD = "add";

	/** 完整的覆盖 */
	public static final String CONTACTLIST_OPTION_UPDATE = "update";
	// 用户id
	@ProtoMember(1)
	private int userId;
	
	// add,remove,update(完全覆盖数据)
	@ProtoMember(2)
	private String option;
	
	/**
	 * uri, userId and sid are separate identifiers, each set on its own; this class does nothing
	 * to keep them consistent with one another.
	 */
	@ProtoMember(3)
	private String uri;
	
	//本地域账号
	@ProtoMember(4)
	private int sid;
	
	//移动的手机号码
	@ProtoMember(5)
	private long mobileNo;
	
	//网络用户名
	@ProtoMember(6)
	private String nickName;
	
	//个人简介
	@ProtoMember(7)
	private String impresa;
	
	//头像校验码
	@ProtoMember(8)
	private int portraitCrc;
	
	// 运营商，移动/联通/电信
	@ProtoMember(9)
	private String carrier;
	
	// 运营商手机号码状态
	@ProtoMember(10)
	private int carrierStatus;
	
	// 服务总开关 
	@ProtoMember(11)
	private int basicServiceStatus;
	
	// 本地昵称
	@ProtoMember(12)
	private String localName;
	
	@ProtoMember(13)
	private String contactListId;
	
	@ProtoMember(14)
	private int relationStatus;
	
	/**
	 * smsOnlineStatus is a String and has no link to the int onlineStatus in ContactBaseInfo; no
	 * code here maps one to the other.
	 */
	@ProtoMember(15)
	private String smsOnlineStatus;
	
	@ProtoMember(16)
	private String permission;
	
	@ProtoMember(17)
	private String services;
	
	@ProtoMember(18)
	private String carrierRegion;
	
	@ProtoMember(19)
	private int attention;
	
	/**
	 * Joins the fields into one line. A fresh object starts ContactListInfo [userId=0,
	 * option=null, uri=null, sid=0, mobileNo=0 and ends , attention =0]. String fields that were
	 * never set print as null.
	 */
	@Override
	public String toString() {
		return "ContactListInfo [userId=" + userId + ", option=" + option + ", uri=" + uri + ", sid=" + sid
				+ ", mobileNo=" + mobileNo + ", nickName=" + nickName + ", impresa=" + impresa + ", portraitCrc="
				+ portraitCrc + ", carrier=" + carrier + ", carrierStatus=" + carrierStatus + ", basicServiceStatus="
				+ basicServiceStatus + ", localName=" + localName + ", contactListId=" + contactListId
				+ ", relationStatus=" + relationStatus + ", smsOnlineStatus=" + smsOnlineStatus + ", permission="
				+ permission + ", services=" + services + " , attention =" + attention +"]";
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getOption() {
		return option;
	}

	/**
	 * Any string is accepted here, including null and values other than remove, add and update.
	 * Because option is a String, compare it with the constants using equals, not ==.
	 */
	public void setOption(String option) {
		this.option = option;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public long getMobileNo() {
		return mobileNo;
	}

	/**
	 * A long can hold values above 2147483647, the int limit, which an 11-digit mobile number
	 * exceeds. A field that was never set reads as 0.
	 */
	public void setMobileNo(long mobileNo) {
		this.mobileNo = mobileNo;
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

	public int getPortraitCrc() {
		return portraitCrc;
	}

	public void setPortraitCrc(int portraitCrc) {
		this.portraitCrc = portraitCrc;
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

	public int getBasicServiceStatus() {
		return basicServiceStatus;
	}

	public void setBasicServiceStatus(int basicServiceStatus) {
		this.basicServiceStatus = basicServiceStatus;
	}

	public String getLocalName() {
		return localName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getContactListId() {
		return contactListId;
	}

	public void setContactListId(String contactListId) {
		this.contactListId = contactListId;
	}

	public int getRelationStatus() {
		return relationStatus;
	}

	public void setRelationStatus(int relationStatus) {
		this.relationStatus = relationStatus;
	}

	public String getSmsOnlineStatus() {
		return smsOnlineStatus;
	}

	public void setSmsOnlineStatus(String smsOnlineStatus) {
		this.smsOnlineStatus = smsOnlineStatus;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getServices() {
		return services;
	}

	public void setServices(String services) {
		this.services = services;
	}

	public String getCarrierRegion() {
		return carrierRegion;
	}

	public void setCarrierRegion(String carrierRegion) {
		this.carrierRegion = carrierRegion;
	}

	public int getAttention() {
		return attention;
	}

	public void setAttention(int attention) {
		this.attention = attention;
	}
	

}
