package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the opContactInfo list of GetOPContactListInfoRsp.
 */
public class OpContactListInfo extends ProtoEntity {

	@ProtoMember(1)
	private int sid;

	@ProtoMember(2)
	private int userId;

	@ProtoMember(3)
	private String uri;

	@ProtoMember(4)
	private String nickName;

	@ProtoMember(5)
	private String impresa;

	@ProtoMember(6)
	private String portraitCrc;

	@ProtoMember(7)
	private int category;

	@ProtoMember(8)
	private int userType;

	@ProtoMember(9)
	private String menu;

	@ProtoMember(10)
	private String number400;

	@ProtoMember(11)
	private String address;

	@ProtoMember(12)
	private String email;

	@ProtoMember(13)
	private String telephone;

	@ProtoMember(14)
	private String description;

	@ProtoMember(15)
	private String fansCount;

	@ProtoMember(16)
	private int opUserType;

	@ProtoMember(17)
	private int isReceiveMessage;

	@ProtoMember(18)
	private int isGetPosition;

	@ProtoMember(19)
	private int isNeedPositionSet;

	@ProtoMember(20)
	private int opContactType;

	@ProtoMember(21)
	private int isDirect;

	@ProtoMember(22)
	private String homUrl;

	@Override
	public String toString() {
		return "OpContactListInfo [sid=" + sid + ", userId=" + userId + ", uri=" + uri
				+ ", nickName=" + nickName + ", impresa=" + impresa + ", portraitCrc=" + portraitCrc
				+ ", category=" + category + ", userType=" + userType + ", menu=" + menu
				+ ", number400=" + number400 + ", address=" + address + ", email=" + email
				+ ", telephone=" + telephone + ", description=" + description + ", fansCount=" + fansCount
				+ ", opUserType=" + opUserType + ", isReceiveMessage=" + isReceiveMessage
				+ ", isGetPosition=" + isGetPosition + ", isNeedPositionSet=" + isNeedPositionSet
				+ ", opContactType=" + opContactType + ", isDirect=" + isDirect + ", homUrl=" + homUrl + "]";
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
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

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}

	public String getNumber400() {
		return number400;
	}

	public void setNumber400(String number400) {
		this.number400 = number400;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public int getOpUserType() {
		return opUserType;
	}

	public void setOpUserType(int opUserType) {
		this.opUserType = opUserType;
	}

	public int getIsReceiveMessage() {
		return isReceiveMessage;
	}

	public void setIsReceiveMessage(int isReceiveMessage) {
		this.isReceiveMessage = isReceiveMessage;
	}

	public int getIsGetPosition() {
		return isGetPosition;
	}

	public void setIsGetPosition(int isGetPosition) {
		this.isGetPosition = isGetPosition;
	}

	public int getIsNeedPositionSet() {
		return isNeedPositionSet;
	}

	public void setIsNeedPositionSet(int isNeedPositionSet) {
		this.isNeedPositionSet = isNeedPositionSet;
	}

	public int getOpContactType() {
		return opContactType;
	}

	public void setOpContactType(int opContactType) {
		this.opContactType = opContactType;
	}

	public int getIsDirect() {
		return isDirect;
	}

	public void setIsDirect(int isDirect) {
		this.isDirect = isDirect;
	}

	public String getHomUrl() {
		return homUrl;
	}

	public void setHomUrl(String homUrl) {
		this.homUrl = homUrl;
	}
}
