package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the userInfo list of GetIsBuddyRspArgs.
 */
public class UserInfo extends ProtoEntity {

	@ProtoMember(1)
	private String userid;

	@ProtoMember(2)
	private String sid;

	@ProtoMember(3)
	private String mobile;

	@ProtoMember(4)
	private String region;

	@Override
	public String toString() {
		return "UserInfo [userid=" + userid + ", sid=" + sid + ", mobile=" + mobile + ", region=" + region + "]";
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
