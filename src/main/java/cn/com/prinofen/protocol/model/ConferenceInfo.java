package cn.com.prinofen.protocol.model;

import java.io.Serializable;

/**
 * The fixed serialVersionUID lets serialized instances be read back after changes the
 * serialization rules allow, such as added fields; changing it stops older forms from being read.
 */
public class ConferenceInfo implements Serializable{
	
	private static final long serialVersionUID = -3240396208688812068L;
	
	/**
	 * Flags such as isPrinofen, isFriend and fromAddressBook are held as strings, not booleans, so
	 * they are compared as text.
	 */
	public  String isPrinofen;
	
	public  String userId;
	public  String userName;
    /**
     * Only localName is private and reachable just through its accessors; every other field,
     * isChecked included, is public, so the setters are not the only way they change.
     */
    private String localName; // 本地联系人名称	
	public String nickName;
	public String signature;
	public String impresa;
	public  String mobileNumber;  // 电话号码
	public  String prinofenNumber;  // 飞信号
	public  String isFriend;  // 是否飞信好友
	public  String fromAddressBook; // 是否是通讯录联系人
	public  String carrier;
	public String portraitCrc;
	public boolean isChecked;
	
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	/**
	 * @return the portraitCrc
	 */
	public String getPortraitCrc() {
		return portraitCrc;
	}
	/**
	 * @param portraitCrc the portraitCrc to set
	 */
	public void setPortraitCrc(String portraitCrc) {
		this.portraitCrc = portraitCrc;
	}
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * @return the localName
	 */
	public String getLocalName() {
		return localName;
	}
	/**
	 * @param localName the localName to set
	 */
	public void setLocalName(String localName) {
		this.localName = localName;
	}
	/**
	 * @return the nickName
	 */
	public String getNickName() {
		return nickName;
	}
	/**
	 * @param nickName the nickName to set
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	/**
	 * @return the mobileNumber
	 */
	public String getMobileNumber() {
		return mobileNumber;
	}
	/**
	 * @param mobileNumber the mobileNumber to set
	 */
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	/**
	 * @return the prinofenNumber
	 */
	public String getPrinofenNumber() {
		return prinofenNumber;
	}
	/**
	 * @param prinofenNumber the prinofenNumber to set
	 */
	public void setPrinofenNumber(String prinofenNumber) {
		this.prinofenNumber = prinofenNumber;
	}
	/**
	 * @return the isFriend
	 */
	public String getIsFriend() {
		return isFriend;
	}
	/**
	 * @param isFriend the isFriend to set
	 */
	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}
	/**
	 * @return the isPrinofen
	 */
	public String getIsPrinofen() {
		return isPrinofen;
	}
	/**
	 * @param isPrinofen the isPrinofen to set
	 */
	public void setIsPrinofen(String isPrinofen) {
		this.isPrinofen = isPrinofen;
	}
	/**
	 * @return the fromAddressBook
	 */
	public String getFromAddressBook() {
		return fromAddressBook;
	}
	/**
	 * @param fromAddressBook the fromAddressBook to set
	 */
	public void setFromAddressBook(String fromAddressBook) {
		this.fromAddressBook = fromAddressBook;
	}
	/**
	 * These accessors use the name CARRIER, so bean-style property lookups see "CARRIER" rather
	 * than "carrier".
	 */
	public String getCARRIER() {
		return carrier;
	}
	public void setCARRIER(String carrier) {
		this.carrier = carrier;
	}
	/**
	 * @return the signature
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * @param signature the signature to set
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	
	/**
	 * @return the impresa
	 */
	public String getImpresa() {
		return impresa;
	}
	/**
	 * @param impresa the impresa to set
	 */
	public void setImpresa(String impresa) {
		this.impresa = impresa;
	}


	
	
}
