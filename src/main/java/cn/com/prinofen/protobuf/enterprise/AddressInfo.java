package cn.com.prinofen.protobuf.enterprise;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the addressMemberList list of DeptInfo.
 */
public class AddressInfo extends ProtoEntity {

	@ProtoMember(1)
	private int deptId;

	@ProtoMember(2)
	private long appId;

	@ProtoMember(3)
	private long orgId;

	@ProtoMember(4)
	private long mobileNo;

	@ProtoMember(5)
	private String email;

	@ProtoMember(6)
	private String name;

	@ProtoMember(7)
	private String option;

	@ProtoMember(8)
	private String managerDeptId;

	@ProtoMember(9)
	private String identify;

	@ProtoMember(10)
	private String occupation;

	@ProtoMember(11)
	private String uri;

	@ProtoMember(12)
	private int userid;

	@ProtoMember(13)
	private String carrier;

	@ProtoMember(14)
	private String authType;

	@ProtoMember(15)
	private String smsAbility;

	@Override
	public String toString() {
		return "AddressInfo [deptId=" + deptId + ", appId=" + appId + ", orgId=" + orgId
				+ ", mobileNo=" + mobileNo + ", email=" + email + ", name=" + name + ", option=" + option
				+ ", managerDeptId=" + managerDeptId + ", identify=" + identify + ", occupation=" + occupation
				+ ", uri=" + uri + ", userid=" + userid + ", carrier=" + carrier + ", authType=" + authType
				+ ", smsAbility=" + smsAbility + "]";
	}

	public int getDeptId() {
		return deptId;
	}

	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public long getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(long mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getManagerDeptId() {
		return managerDeptId;
	}

	public void setManagerDeptId(String managerDeptId) {
		this.managerDeptId = managerDeptId;
	}

	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public String getSmsAbility() {
		return smsAbility;
	}

	public void setSmsAbility(String smsAbility) {
		this.smsAbility = smsAbility;
	}
}
