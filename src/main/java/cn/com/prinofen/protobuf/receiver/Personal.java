package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * The personal part of AddProfileInfoRspArgs.
 */
public class Personal extends ProtoEntity {

	@ProtoMember(1)
	private String bgImage;

	@ProtoMember(2)
	private int sid;

	@ProtoMember(3)
	private String mobileNo;

	@ProtoMember(4)
	private int version;

	@ProtoMember(5)
	private String alv2Version;

	@ProtoMember(6)
	private int alv2Warn;

	@ProtoMember(7)
	private String birthDate;

	@ProtoMember(8)
	private int birthdayValid;

	@ProtoMember(9)
	private String bloodType;

	@ProtoMember(10)
	private String carrier;

	@ProtoMember(11)
	private String carrierRegion;

	@ProtoMember(12)
	private int carrierStatus;

	@ProtoMember(13)
	private String company;

	@ProtoMember(14)
	private String companyWebsite;

	@ProtoMember(15)
	private String emailBindingAlias;

	@ProtoMember(16)
	private int emailBindingStatus;

	@ProtoMember(17)
	private String gender;

	@ProtoMember(18)
	private String globalPermission;

	@ProtoMember(19)
	private String hobby;

	@ProtoMember(20)
	private String homePhone;

	@ProtoMember(21)
	private String impresa;

	@ProtoMember(22)
	private String jobTitle;

	@ProtoMember(23)
	private String name;

	@ProtoMember(24)
	private String nickname;

	@ProtoMember(25)
	private String occupation;

	@ProtoMember(26)
	private String otherEmail;

	@ProtoMember(27)
	private String otherPhone;

	@ProtoMember(28)
	private String personalEmail;

	@ProtoMember(29)
	private String portraitCrc;

	@ProtoMember(30)
	private String primaryEmail;

	@ProtoMember(31)
	private String profile;

	@ProtoMember(32)
	private String registerEmail;

	@ProtoMember(33)
	private int saveXenoMsg;

	@ProtoMember(34)
	private String setPwdQuestion;

	@ProtoMember(35)
	private String smsOnlineStatus;

	@ProtoMember(36)
	private String uri;

	@ProtoMember(37)
	private String userRegion;

	@ProtoMember(38)
	private String workEmail;

	@ProtoMember(39)
	private String workPhone;

	@ProtoMember(40)
	private String services;

	@ProtoMember(41)
	private String chargesidstatus;

	@ProtoMember(42)
	private int userId;

	@Override
	public String toString() {
		return "Personal [bgImage=" + bgImage + ", sid=" + sid + ", mobileNo=" + mobileNo
				+ ", version=" + version + ", alv2Version=" + alv2Version + ", alv2Warn=" + alv2Warn
				+ ", birthDate=" + birthDate + ", birthdayValid=" + birthdayValid + ", bloodType=" + bloodType
				+ ", carrier=" + carrier + ", carrierRegion=" + carrierRegion
				+ ", carrierStatus=" + carrierStatus + ", company=" + company
				+ ", companyWebsite=" + companyWebsite + ", emailBindingAlias=" + emailBindingAlias
				+ ", emailBindingStatus=" + emailBindingStatus + ", gender=" + gender
				+ ", globalPermission=" + globalPermission + ", hobby=" + hobby + ", homePhone=" + homePhone
				+ ", impresa=" + impresa + ", jobTitle=" + jobTitle + ", name=" + name
				+ ", nickname=" + nickname + ", occupation=" + occupation + ", otherEmail=" + otherEmail
				+ ", otherPhone=" + otherPhone + ", personalEmail=" + personalEmail
				+ ", portraitCrc=" + portraitCrc + ", primaryEmail=" + primaryEmail + ", profile=" + profile
				+ ", registerEmail=" + registerEmail + ", saveXenoMsg=" + saveXenoMsg
				+ ", setPwdQuestion=" + setPwdQuestion + ", smsOnlineStatus=" + smsOnlineStatus + ", uri=" + uri
				+ ", userRegion=" + userRegion + ", workEmail=" + workEmail + ", workPhone=" + workPhone
				+ ", services=" + services + ", chargesidstatus=" + chargesidstatus + ", userId=" + userId + "]";
	}

	public String getBgImage() {
		return bgImage;
	}

	public void setBgImage(String bgImage) {
		this.bgImage = bgImage;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getAlv2Version() {
		return alv2Version;
	}

	public void setAlv2Version(String alv2Version) {
		this.alv2Version = alv2Version;
	}

	public int getAlv2Warn() {
		return alv2Warn;
	}

	public void setAlv2Warn(int alv2Warn) {
		this.alv2Warn = alv2Warn;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public int getBirthdayValid() {
		return birthdayValid;
	}

	public void setBirthdayValid(int birthdayValid) {
		this.birthdayValid = birthdayValid;
	}

	public String getBloodType() {
		return bloodType;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getCarrierRegion() {
		return carrierRegion;
	}

	public void setCarrierRegion(String carrierRegion) {
		this.carrierRegion = carrierRegion;
	}

	public int getCarrierStatus() {
		return carrierStatus;
	}

	public void setCarrierStatus(int carrierStatus) {
		this.carrierStatus = carrierStatus;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompanyWebsite() {
		return companyWebsite;
	}

	public void setCompanyWebsite(String companyWebsite) {
		this.companyWebsite = companyWebsite;
	}

	public String getEmailBindingAlias() {
		return emailBindingAlias;
	}

	public void setEmailBindingAlias(String emailBindingAlias) {
		this.emailBindingAlias = emailBindingAlias;
	}

	public int getEmailBindingStatus() {
		return emailBindingStatus;
	}

	public void setEmailBindingStatus(int emailBindingStatus) {
		this.emailBindingStatus = emailBindingStatus;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getGlobalPermission() {
		return globalPermission;
	}

	public void setGlobalPermission(String globalPermission) {
		this.globalPermission = globalPermission;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getImpresa() {
		return impresa;
	}

	public void setImpresa(String impresa) {
		this.impresa = impresa;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getOtherEmail() {
		return otherEmail;
	}

	public void setOtherEmail(String otherEmail) {
		this.otherEmail = otherEmail;
	}

	public String getOtherPhone() {
		return otherPhone;
	}

	public void setOtherPhone(String otherPhone) {
		this.otherPhone = otherPhone;
	}

	public String getPersonalEmail() {
		return personalEmail;
	}

	public void setPersonalEmail(String personalEmail) {
		this.personalEmail = personalEmail;
	}

	public String getPortraitCrc() {
		return portraitCrc;
	}

	public void setPortraitCrc(String portraitCrc) {
		this.portraitCrc = portraitCrc;
	}

	public String getPrimaryEmail() {
		return primaryEmail;
	}

	public void setPrimaryEmail(String primaryEmail) {
		this.primaryEmail = primaryEmail;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getRegisterEmail() {
		return registerEmail;
	}

	public void setRegisterEmail(String registerEmail) {
		this.registerEmail = registerEmail;
	}

	public int getSaveXenoMsg() {
		return saveXenoMsg;
	}

	public void setSaveXenoMsg(int saveXenoMsg) {
		this.saveXenoMsg = saveXenoMsg;
	}

	public String getSetPwdQuestion() {
		return setPwdQuestion;
	}

	public void setSetPwdQuestion(String setPwdQuestion) {
		this.setPwdQuestion = setPwdQuestion;
	}

	public String getSmsOnlineStatus() {
		return smsOnlineStatus;
	}

	public void setSmsOnlineStatus(String smsOnlineStatus) {
		this.smsOnlineStatus = smsOnlineStatus;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getUserRegion() {
		return userRegion;
	}

	public void setUserRegion(String userRegion) {
		this.userRegion = userRegion;
	}

	public String getWorkEmail() {
		return workEmail;
	}

	public void setWorkEmail(String workEmail) {
		this.workEmail = workEmail;
	}

	public String getWorkPhone() {
		return workPhone;
	}

	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}

	public String getServices() {
		return services;
	}

	public void setServices(String services) {
		this.services = services;
	}

	public String getChargesidstatus() {
		return chargesidstatus;
	}

	public void setChargesidstatus(String chargesidstatus) {
		this.chargesidstatus = chargesidstatus;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
