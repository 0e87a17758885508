package cn.com.prinofen.protobuf.sms;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the peerObject list of SendORGSmsReqArgs.
 */
public class SendORGSmsPeerObject extends ProtoEntity {

	@ProtoMember(1)
	private Long mobileNo;

	@ProtoMember(2)
	private String nickname;

	@ProtoMember(3)
	private int deptId;

	@Override
	public String toString() {
		return "SendORGSmsPeerObject [mobileNo=" + mobileNo + ", nickname=" + nickname
				+ ", deptId=" + deptId + "]";
	}

	public Long getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(Long mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getDeptId() {
		return deptId;
	}

	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}
}
