package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * The opInfo part of GetOPInfoRsp.
 */
public class OPInfo extends ProtoEntity {

	@ProtoMember(1)
	private String nickName;

	@ProtoMember(2)
	private String impresa;

	@ProtoMember(3)
	private boolean isFriend;

	@ProtoMember(4)
	private int sid;

	@ProtoMember(5)
	private int userId;

	@ProtoMember(6)
	private String uri;

	@ProtoMember(7)
	private String portraitCrc;

	@ProtoMember(8)
	private String address;

	@ProtoMember(9)
	private String email;

	@ProtoMember(10)
	private String number400;

	@ProtoMember(11)
	private String telphone;

	@ProtoMember(12)
	private int userType;

	@ProtoMember(13)
	private String authDesc;

	@ProtoMember(14)
	private String menu;

	@ProtoMember(15)
	private int isPosition;

	@ProtoMember(16)
	private int opContactMainType;

	@ProtoMember(17)
	private String opContactMainName;

	@ProtoMember(18)
	private int opContactType;

	@ProtoMember(19)
	private int isDirect;

	@ProtoMember(20)
	private String homUrl;

	@ProtoMember(21)
	private String category;

	@Override
	public String toString() {
		return "OPInfo [nickName=" + nickName + ", impresa=" + impresa + ", isFriend=" + isFriend
				+ ", sid=" + sid + ", userId=" + userId + ", uri=" + uri + ", portraitCrc=" + portraitCrc
				+ ", address=" + address + ", email=" + email + ", number400=" + number400
				+ ", telphone=" + telphone + ", userType=" + userType + ", authDesc=" + authDesc
				+ ", menu=" + menu + ", isPosition=" + isPosition + ", opContactMainType=" + opContactMainType
				+ ", opContactMainName=" + opContactMainName + ", opContactType=" + opContactType
				+ ", isDirect=" + isDirect + ", homUrl=" + homUrl + ", category=" + category + "]";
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

	public boolean getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(boolean isFriend) {
		this.isFriend = isFriend;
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

	public String getPortraitCrc() {
		return portraitCrc;
	}

	public void setPortraitCrc(String portraitCrc) {
		this.portraitCrc = portraitCrc;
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

	public String getNumber400() {
		return number400;
	}

	public void setNumber400(String number400) {
		this.number400 = number400;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getAuthDesc() {
		return authDesc;
	}

	public void setAuthDesc(String authDesc) {
		this.authDesc = authDesc;
	}

	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}

	public int getIsPosition() {
		return isPosition;
	}

	public void setIsPosition(int isPosition) {
		this.isPosition = isPosition;
	}

	public int getOpContactMainType() {
		return opContactMainType;
	}

	public void setOpContactMainType(int opContactMainType) {
		this.opContactMainType = opContactMainType;
	}

	public String getOpContactMainName() {
		return opContactMainName;
	}

	public void setOpContactMainName(String opContactMainName) {
		this.opContactMainName = opContactMainName;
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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
