package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response of command 20205, answering GetContactInfoV5Req.
 */
public class GetContactInfoV5Rsp extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private int basicServiceStatus;

	@ProtoMember(3)
	private int userId;

	@ProtoMember(4)
	private String userRegion;

	@ProtoMember(5)
	private String mobileNo;

	@ProtoMember(6)
	private String sid;

	@ProtoMember(7)
	private String nickName;

	@ProtoMember(8)
	private String name;

	@ProtoMember(9)
	private int scoreLevel;

	@ProtoMember(10)
	private String attention;

	@ProtoMember(11)
	private String base;

	@ProtoMember(12)
	private String carrier;

	@ProtoMember(13)
	private int relationStatus;

	@ProtoMember(14)
	private String uri;

	@ProtoMember(15)
	private String impresa;

	@ProtoMember(16)
	private String gender;

	@ProtoMember(17)
	private String birthDate;

	@ProtoMember(18)
	private String portraitCrc;

	@ProtoMember(19)
	private String carrierRegion;

	@ProtoMember(20)
	private String version;

	@ProtoMember(21)
	private String chargesidstatus;

	@ProtoMember(22)
	private String bgImage;

	@Override
	public String toString() {
		return "GetContactInfoV5Rsp [statusCode=" + statusCode
				+ ", basicServiceStatus=" + basicServiceStatus + ", userId=" + userId
				+ ", userRegion=" + userRegion + ", mobileNo=" + mobileNo + ", sid=" + sid
				+ ", nickName=" + nickName + ", name=" + name + ", scoreLevel=" + scoreLevel
				+ ", attention=" + attention + ", base=" + base + ", carrier=" + carrier
				+ ", relationStatus=" + relationStatus + ", uri=" + uri + ", impresa=" + impresa
				+ ", gender=" + gender + ", birthDate=" + birthDate + ", portraitCrc=" + portraitCrc
				+ ", carrierRegion=" + carrierRegion + ", version=" + version
				+ ", chargesidstatus=" + chargesidstatus + ", bgImage=" + bgImage + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getBasicServiceStatus() {
		return basicServiceStatus;
	}

	public void setBasicServiceStatus(int basicServiceStatus) {
		this.basicServiceStatus = basicServiceStatus;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserRegion() {
		return userRegion;
	}

	public void setUserRegion(String userRegion) {
		this.userRegion = userRegion;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getScoreLevel() {
		return scoreLevel;
	}

	public void setScoreLevel(int scoreLevel) {
		this.scoreLevel = scoreLevel;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public int getRelationStatus() {
		return relationStatus;
	}

	public void setRelationStatus(int relationStatus) {
		this.relationStatus = relationStatus;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getImpresa() {
		return impresa;
	}

	public void setImpresa(String impresa) {
		this.impresa = impresa;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getPortraitCrc() {
		return portraitCrc;
	}

	public void setPortraitCrc(String portraitCrc) {
		this.portraitCrc = portraitCrc;
	}

	public String getCarrierRegion() {
		return carrierRegion;
	}

	public void setCarrierRegion(String carrierRegion) {
		this.carrierRegion = carrierRegion;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getChargesidstatus() {
		return chargesidstatus;
	}

	public void setChargesidstatus(String chargesidstatus) {
		this.chargesidstatus = chargesidstatus;
	}

	public String getBgImage() {
		return bgImage;
	}

	public void setBgImage(String bgImage) {
		this.bgImage = bgImage;
	}
}
